/*
 * Stands in for the ERP server the app signs in to (its REST service "<base>/api/rest" and the old
 * "<base>/mb/common.do" of demo mode) and for the fixed outside hosts the app's code calls (cloud
 * sign-in, server lookup, update check, feedback, voice search). It listens on 127.0.0.1; the
 * fixed *.example hosts reach it when the JVM's http.proxyHost/http.proxyPort point at it.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The stand-in server: a request for a registered host and path goes to that page; every other
 * request is an ERP call (form field "Apis", or "param" in the old format), but for the images it
 * serves and the files the app uploaded.
 */
public class StandInServer {

	private final HttpServer http;
	private final Store store;
	private final Registry registry = new Registry();

	private StandInServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
		Areas.register(registry);
		http.createContext("/", this::handle);
	}

	/**
	 * Starts the server on 127.0.0.1; port 0 takes any free port.
	 */
	public static StandInServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		StandInServer server = new StandInServer(http, Store.load());
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * The data the server answers from and keeps what the app creates or changes.
	 */
	public Store store() {
		return store;
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = start(Integer.parseInt(args[0]));
		System.out.println("stand-in server on http://127.0.0.1:" + server.port() + "/" + server.store.serviceName());
		Thread.currentThread().join();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Request request = new Request(exchange, hostOf(exchange));
			int status;
			String body;
			Path image = image(request.path);
			byte[] file;
			synchronized (store) {
				Registry.Page page = registry.page(request.host, request.path);
				file = store.file(request.path);
				if (page != null) {
					status = 200;
					body = page.answer(request, store);
				} else if (image != null || file != null) {
					status = 200;
					body = "";
				} else if (!store.isServicePath(request.path)) {
					status = 404;
					body = "404 Not Found";
				} else {
					Answer answer = erp(request);
					status = answer.status;
					body = answer.body;
				}
			}
			byte[] bytes = image != null ? Files.readAllBytes(image) : file != null ? file : body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", image != null ? "image/png"
					: file != null ? "application/octet-stream" : "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			if (bytes.length > 0) {
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/**
	 * The file of stubs/server/standin/images that "/<service>/images/<name>" names (the images the
	 * data's image URLs point at), or null.
	 */
	private Path image(String path) {
		String prefix = "/" + store.serviceName() + "/images/";
		if (!path.regionMatches(true, 0, prefix, 0, prefix.length()) || path.indexOf('/', prefix.length()) > -1) {
			return null;
		}
		Path file = Paths.get("stubs/server/standin/images", path.substring(prefix.length()));
		return Files.isRegularFile(file) ? file : null;
	}

	/**
	 * A proxied request names its host in the request line; a direct one in the Host header.
	 */
	private static String hostOf(HttpExchange exchange) {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			host = exchange.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = "";
			}
			int colon = host.lastIndexOf(':');
			if (colon > -1) {
				host = host.substring(0, colon);
			}
		}
		return host.toLowerCase();
	}

	private Answer erp(Request request) {
		Call call = Call.of(request, store, Hosts.DEMO.equals(request.host));
		Registry.Method method = registry.method(call.method, call.code);
		try {
			if (method == null) {
				System.err.println("stand-in: no method " + call.method + " (" + call.code + ")");
				throw StandInException.business("EX0404", "服务方法不存在：" + call.method);
			}
			JsonElement ret = method.call(call);
			JsonObject envelope = new JsonObject();
			envelope.addProperty("Success", true);
			envelope.addProperty("Return", ret.isJsonPrimitive() ? ret.getAsString() : ret.toString());
			return new Answer(200, envelope.toString());
		} catch (StandInException e) {
			return new Answer(e.status(), e.body());
		}
	}

	private static class Answer {
		final int status;
		final String body;

		Answer(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}
}
