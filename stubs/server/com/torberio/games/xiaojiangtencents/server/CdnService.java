/*
 * Part of the HTTP stand-in: stands in for the resource CDN of the update check.
 */
package com.torberio.games.xiaojiangtencents.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.GZIPOutputStream;

/**
 * Part of the HTTP stand-in: the resource CDN of the update check. Serves the files of one folder
 * under PATH and, as PATH + "list.index", their gzip list of "name=size" lines, made from the folder
 * at each request. The app's bundled list ("listindex" among its assets, left out of the list) is
 * written by the same code: java ... CdnService FOLDER OUT.
 */
public final class CdnService implements HttpHandler {
	/** The manifest's UPDATE_CDN path for its UpdatePath. */
	public static final String PATH = "/240x320/";
	private static final String BUNDLED_LIST = "listindex";

	private final Path folder;

	public CdnService(Path folder) {
		this.folder = folder;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(PATH.length());
		byte[] body = null;
		if (name.equals("list.index")) {
			body = list(folder);
		} else if (!name.contains("/") && Files.isRegularFile(folder.resolve(name))) {
			body = Files.readAllBytes(folder.resolve(name));
		}
		StandInServer.log("cdn " + name + (body == null ? ": not found" : ": " + body.length + " bytes"));
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	/** The folder's files as gzip "name=size" lines, sorted by name. */
	static byte[] list(Path folder) throws IOException {
		StringBuilder lines = new StringBuilder();
		try (var files = Files.list(folder).sorted()) {
			for (Path f : (Iterable<Path>) files::iterator) {
				String name = f.getFileName().toString();
				if (Files.isRegularFile(f) && !name.equals(BUNDLED_LIST)) {
					lines.append(name).append('=').append(Files.size(f)).append('\n');
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
			gz.write(lines.toString().getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	/** Writes the gzip list of FOLDER to OUT (the app's bundled listindex). */
	public static void main(String[] args) throws IOException {
		Files.write(Paths.get(args[1]), list(Paths.get(args[0])));
	}
}
