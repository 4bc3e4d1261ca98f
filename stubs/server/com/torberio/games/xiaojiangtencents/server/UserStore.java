/*
 * Part of the HTTP stand-in: the users of its sign-in service, kept in a file.
 */
package com.torberio.games.xiaojiangtencents.server;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The sign-in stand-in's users, kept in a properties file: one line a user,
 * {@code user.<name>=<id>,<salt>,<hash>,<token>}, where hash is PBKDF2-SHA256 of the password with
 * the salt (hex) and token is the user's current login token (empty before the first login);
 * {@code next.id} is the id the next user gets. The file is rewritten after each change.
 */
final class UserStore {
	/** A user as stored. */
	static final class User {
		final String name;
		final int id;
		final byte[] salt;
		final byte[] hash;
		String token;

		User(String name, int id, byte[] salt, byte[] hash, String token) {
			this.name = name;
			this.id = id;
			this.salt = salt;
			this.hash = hash;
			this.token = token;
		}
	}

	private static final int FIRST_ID = 10001;
	private static final int ITERATIONS = 10000;
	private static final HexFormat HEX = HexFormat.of();

	private final Path file;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new HashMap<>();
	private int nextId = FIRST_ID;

	UserStore(Path file) throws IOException {
		this.file = file;
		if (Files.exists(file)) {
			Properties p = new Properties();
			try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				p.load(in);
			}
			nextId = Integer.parseInt(p.getProperty("next.id", String.valueOf(FIRST_ID)));
			for (String key : p.stringPropertyNames()) {
				if (key.startsWith("user.")) {
					String[] f = p.getProperty(key).split(",", -1);
					String name = key.substring(5);
					users.put(name, new User(name, Integer.parseInt(f[0]), HEX.parseHex(f[1]), HEX.parseHex(f[2]), f[3]));
				}
			}
		}
	}

	synchronized boolean exists(String name) {
		return users.containsKey(name);
	}

	/** Adds a user with a fresh login token; null when the name is taken. */
	synchronized User add(String name, String password) throws IOException {
		if (users.containsKey(name)) {
			return null;
		}
		byte[] salt = new byte[16];
		random.nextBytes(salt);
		User u = new User(name, nextId++, salt, hash(password, salt), newToken());
		users.put(name, u);
		save();
		return u;
	}

	/** The user with this name when the password is right; null otherwise (see exists for which). */
	synchronized User check(String name, String password) {
		User u = users.get(name);
		return u != null && MessageDigest.isEqual(u.hash, hash(password, u.salt)) ? u : null;
	}

	/** Gives the user a new login token (the previous one stops working) and returns it. */
	synchronized String login(User u) throws IOException {
		u.token = newToken();
		save();
		return u.token;
	}

	/** The user whose current login token this is, or null. */
	synchronized User byToken(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (token.equals(u.token)) {
				return u;
			}
		}
		return null;
	}

	/** Random lower-case letters and digits. */
	String randomText(int length) {
		String chars = "abcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder s = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			s.append(chars.charAt(random.nextInt(chars.length())));
		}
		return s.toString();
	}

	private String newToken() {
		byte[] t = new byte[16];
		random.nextBytes(t);
		return HEX.formatHex(t);
	}

	private static byte[] hash(String password, byte[] salt) {
		try {
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256);
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private void save() throws IOException {
		Properties p = new Properties();
		p.setProperty("next.id", String.valueOf(nextId));
		for (User u : users.values()) {
			p.setProperty("user." + u.name, u.id + "," + HEX.formatHex(u.salt) + "," + HEX.formatHex(u.hash) + "," + u.token);
		}
		Path dir = file.toAbsolutePath().getParent();
		Files.createDirectories(dir);
		Path tmp = Files.createTempFile(dir, "users", ".tmp");
		try (Writer out = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
			p.store(out, "sign-in stand-in users: user.<name>=<id>,<salt>,<PBKDF2 hash>,<token>");
		}
		Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}
}
