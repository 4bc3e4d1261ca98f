/*
 * Stand-in for the HTTP services the app calls (the SDK's fixed hosts and the resource CDN),
 * an HTTP server on 127.0.0.1.
 */
package com.torberio.games.xiaojiangtencents.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the HTTP services the app calls: an HTTP server on 127.0.0.1 (port 18880 unless
 * -Dserver.port=N). The SDK's fixed hosts reach it as their HTTP proxy (the device JVM gets
 * http.proxyHost/http.proxyPort), so requests arrive with absolute URLs; they are routed by the
 * first segment of their path, whatever host they name. Each service is a handler added for its
 * paths (see main); a path no service serves gets 404.
 */
public final class StandInServer {
	public static final int DEFAULT_PORT = 18880;

	private final HttpServer http;

	public StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
	}

	/** Serves every path that starts with prefix (e.g. "/custom_user_sys/") with handler. */
	public StandInServer route(String prefix, HttpHandler handler) {
		http.createContext(prefix, handler);
		return this;
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** The port it listens on (useful when it was created with port 0). */
	public int port() {
		return http.getAddress().getPort();
	}

	/** A server (not started yet) with the SDK's sign-in, user-info, update and order services; users kept in the file users. */
	public static StandInServer withSdkServices(int port, Path users) throws IOException {
		SignInService signIn = new SignInService(new UserStore(users));
		return new StandInServer(port)
				.route("/custom_user_sys/", signIn)
				.route("/game_agent/", signIn)
				.route("/game_agent/createOrder", new OrderService());
	}

	/**
	 * Starts the server with the SDK's services and the resource CDN; its users are kept in
	 * -Dsignin.users (default target/signin-users.properties), the CDN serves -Dcdn.dir (default the
	 * app's bundled images, src/main/assets/240x320). Runs until the process is ended.
	 */
	public static void main(String[] args) throws IOException {
		int port = Integer.getInteger("server.port", DEFAULT_PORT);
		Path users = Paths.get(System.getProperty("signin.users", "target/signin-users.properties"));
		Path cdn = Paths.get(System.getProperty("cdn.dir", "src/main/assets/240x320"));
		StandInServer server = withSdkServices(port, users).route(CdnService.PATH, new CdnService(cdn));
		server.start();
		log("listening on 127.0.0.1:" + server.port() + ", users in " + users + ", CDN folder " + cdn);
	}

	/** The query parameters of a request, URL-decoded (UTF-8). */
	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw == null) {
			return params;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// a pair that is not URL-encoded is left out
			}
		}
		return params;
	}

	/** Sends a reply with a UTF-8 body and closes the exchange. */
	static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static void log(String s) {
		System.err.println("server: " + s);
	}
}
