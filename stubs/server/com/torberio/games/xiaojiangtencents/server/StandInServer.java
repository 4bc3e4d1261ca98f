/*
 * Stand-in for the HTTP services the app calls (the SDK's fixed hosts, over TLS, and the resource
 * CDN), a proxy and HTTP server on 127.0.0.1.
 */
package com.torberio.games.xiaojiangtencents.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the HTTP services the app calls, on 127.0.0.1 (port 18880 unless -Dserver.port=N).
 * The SDK's fixed hosts reach it as their proxy (the device JVM gets http(s).proxyHost/-Port):
 * a CONNECT (the JDK's way to an https URL through a proxy) is answered 200 and tunnelled to an
 * HTTPS server on another loopback port, any other request goes to a plain HTTP server, so
 * requests arrive with absolute URLs or inside TLS. Both route by the first segment of their path,
 * whatever host it names. Each service is a handler added for its paths (see main); the SDK's
 * services are served over TLS only, the CDN over plain HTTP; a path no service serves gets 404.
 * The TLS key is a self-signed certificate for the SDK's hosts, made with the JDK's keytool into
 * KEYS when TRUST is not there yet; TRUST holds the certificate alone, the trust store that the
 * app's JVM is given (javax.net.ssl.trustStore, -Password PASSWORD). Both are kept between runs.
 */
public final class StandInServer {
	public static final int DEFAULT_PORT = 18880;
	private static final Path KEYS = Paths.get("target/standin-keys.p12");
	private static final Path TRUST = Paths.get("target/standin-trust.p12");
	private static final String PASSWORD = "standin";
	/** The SDK's fixed hosts, named in the certificate. */
	private static final String[] SDK_HOSTS = {
			"gameproxy.vendor.example", "internal.vendor.example", "api.vendor.example", "dev.vendor.example", "proxy.example"};

	private final ServerSocket proxy;
	private final HttpServer http;
	private final HttpsServer https;

	/** A server with plain HTTP only. */
	public StandInServer(int port) throws IOException {
		this(port, null);
	}

	/** A server with plain HTTP and, when keys (a PKCS12 key store) is given, HTTPS with its key. */
	private StandInServer(int port, Path keys) throws IOException {
		proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		if (keys == null) {
			https = null;
		} else {
			https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls(keys)));
		}
	}

	/** Serves every path that starts with prefix (e.g. "/240x320/") over plain HTTP with handler. */
	public StandInServer route(String prefix, HttpHandler handler) {
		http.createContext(prefix, handler);
		return this;
	}

	/** Serves every path that starts with prefix (e.g. "/custom_user_sys/") over TLS only with handler. */
	public StandInServer routeTls(String prefix, HttpHandler handler) {
		https.createContext(prefix, handler);
		return this;
	}

	public void start() {
		http.start();
		if (https != null) {
			https.start();
		}
		daemon(() -> {
			while (!proxy.isClosed()) {
				try {
					Socket client = proxy.accept();
					daemon(() -> forward(client));
				} catch (IOException e) {
					// closed by stop
				}
			}
		});
	}

	public void stop() {
		try {
			proxy.close();
		} catch (IOException e) {
			// already closed
		}
		http.stop(0);
		if (https != null) {
			https.stop(0);
		}
	}

	/** The port it listens on (useful when it was created with port 0). */
	public int port() {
		return proxy.getLocalPort();
	}

	/** A server (not started yet) with the SDK's sign-in, user-info, update and order services; users kept in the file users. */
	public static StandInServer withSdkServices(int port, Path users) throws IOException {
		makeKeys();
		StandInServer server = new StandInServer(port, KEYS);
		SignInService signIn = new SignInService(new UserStore(users), server.port());
		return server
				.routeTls("/custom_user_sys/", signIn)
				.routeTls("/game_agent/", signIn)
				.routeTls("/game_agent/createOrder", new OrderService());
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

	/** One connection: a CONNECT is answered and tunnelled to the HTTPS server, any other request piped to the HTTP server. */
	private void forward(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			String first = line(in);
			boolean tunnel = first.startsWith("CONNECT ") && https != null;
			try (Socket s = new Socket(InetAddress.getLoopbackAddress(), (tunnel ? https : http).getAddress().getPort())) {
				if (tunnel) {
					while (line(in).length() > 2) {
						// the CONNECT's headers end at an empty line
					}
					c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				} else {
					s.getOutputStream().write(first.getBytes(StandardCharsets.ISO_8859_1));
				}
				daemon(() -> pipe(c, s));
				pipe(s, c);
			}
		} catch (IOException e) {
			// the connection ended
		}
	}

	/** Copies from one socket to the other until its input ends, then ends the other's output. */
	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// a side closed: the connection ends
		}
	}

	/** A line of a request head, with its line end (ISO-8859-1). */
	private static String line(InputStream in) throws IOException {
		StringBuilder s = new StringBuilder();
		for (int b = in.read(); b >= 0; b = in.read()) {
			s.append((char) b);
			if (b == '\n') {
				break;
			}
		}
		return s.toString();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "stand-in proxy");
		t.setDaemon(true);
		t.start();
	}

	/** Makes KEYS with the JDK's keytool, and TRUST from it, unless TRUST (written last) is there. */
	private static void makeKeys() throws IOException {
		if (Files.exists(TRUST)) {
			return;
		}
		Files.deleteIfExists(KEYS);
		Files.createDirectories(KEYS.toAbsolutePath().getParent());
		try {
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-keystore", KEYS.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD,
					"-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=SDK stand-in", "-ext", "SAN=dns:" + String.join(",dns:", SDK_HOSTS)).inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore trust = KeyStore.getInstance("PKCS12");
			trust.load(null, null);
			trust.setCertificateEntry("stand-in", load(KEYS).getCertificate("stand-in"));
			try (OutputStream out = Files.newOutputStream(TRUST)) {
				trust.store(out, PASSWORD.toCharArray());
			}
		} catch (InterruptedException | GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * The server side of TLS with the key in keys, from the JVM's first TLS provider: under
	 * Robolectric that is Conscrypt, and SunJSSE's own server side fails to start beside it.
	 */
	private static SSLContext tls(Path keys) throws IOException {
		try {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(load(keys), PASSWORD.toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** The client side of TLS trusting TRUST alone, for a JVM whose default TLS may be set up before TRUST is made (the tests'). */
	public static SSLSocketFactory trustingTls() throws IOException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(load(TRUST));
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(null, tmf.getTrustManagers(), null);
			return tls.getSocketFactory();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private static KeyStore load(Path store) throws IOException, GeneralSecurityException {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		return ks;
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
