/*
 * Sends a string request with optional form parameters and headers. It adapts the library's
 * callbacks to this package's listener types, so errors arrive wrapped in the package's
 * VolleyError. Headers, when given, replace the library defaults. The body is decoded with the
 * charset named in the response headers, or UTF-8 when none is named, and the response's cache
 * headers are kept for the library cache.
 */
package norrovan.tplus.core.network.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import norrovan.tplus.core.network.volley.Response;
import norrovan.tplus.core.network.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 以表单参数和请求头发出的字符串请求；应答按UTF-8（或应答头声明的字符集）解码
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {
	private final Map<String, String> params;
	private final Map<String, String> headers;

	public StringRequest(int method, String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		this(method, url, params, null, listener, errorListener);
	}

	public StringRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
			final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
		super(method, url, new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onResponse(response);
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				// Each library error is wrapped, so the listener sees the same network response
				// and cause.
				errorListener.onErrorResponse(new VolleyError(error));
			}
		});
		this.params = params;
		this.headers = headers;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// A null map sends no form body.
		return params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset when the named charset is not supported.
			parsed = new String(response.data);
		}
		return com.android.volley.Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
