/*
 * Groups the success and failure callback types of this package's requests; failures carry the
 * package's own VolleyError.
 */
package norrovan.tplus.core.network.volley;

/**
 * 网络请求的回调
 */
public class Response<T> {

	/** 请求成功时在主线程回调 */
	public interface Listener<T> {
		void onResponse(T response);
	}

	/** 请求失败时在主线程回调 */
	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
