/*
 * Wraps a library error in this package's type: it keeps the network response, records the
 * original as cause and takes its message from that cause.
 */
package norrovan.tplus.core.network.volley;

/**
 * 请求失败的异常，networkResponse为服务端的应答（没有应答时为null）
 */
public class VolleyError extends com.android.volley.VolleyError {
	private static final long serialVersionUID = 1L;

	public VolleyError(com.android.volley.VolleyError error) {
		super(error.networkResponse);
		initCause(error);
	}

	@Override
	public String getMessage() {
		return getCause().getMessage();
	}
}
