/*
 * Exposes the library's request queue in this package, built from a cache and a network; it must
 * be started before any request runs.
 */
package norrovan.tplus.core.network.volley;

import com.android.volley.Cache;
import com.android.volley.Network;

/**
 * 请求队列：请求在工作线程上经HTTP发出，应答在主线程上回调
 */
public class RequestQueue extends com.android.volley.RequestQueue {

	public RequestQueue(Cache cache, Network network) {
		super(cache, network);
	}
}
