/*
 * Stand-in for the game's servers (account centre, server list, game servers),
 * on one loopback socket.
 */
package com.torberio.games.xiaojiangtencents.gameserver;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the game's servers: the account centre, the server-list (IPD) server and the game
 * servers, all behind one loopback socket, as the client's CSB link reaches them. It speaks the
 * client's frames (int length = 6 + body, int server id, byte main, byte sub, body; fields
 * big-endian as java.io.DataOutputStream writes them; arrays as int count + items) and answers
 * each request of the client from its own small data, in the reply layouts that the client's
 * LogoMessageHandler documents (a reply has its request's main and sub type):
 * <ul>
 * <li>16,1 and 16,72 to the account centre (0x1001): account login, name and password (or the
 * channel's user id and token) and channel. A known name needs its password; an unknown name is
 * registered with the password it brings (the client has no other way to make an account); a
 * channel login (72) needs a non-empty user id and token. Answer: a login key.</li>
 * <li>17,3 to the IPD server (0x1101): the server list, with the last-used server.</li>
 * <li>48,1 to a listed game server: enter the game with the login key. Answer: the account's
 * player.</li>
 * <li>85,x to a game server: friends, answered by {@link FriendService} (its javadoc has the
 * layouts).</li>
 * <li>charging, by {@link ChargeService}: its settings (16,50) after Enter, the CMCC shop's items
 * (58,80).</li>
 * <li>127,127 (to any server): a crash report; no answer.</li>
 * </ul>
 * A request to a server id it does not have, or of a type it does not know, is logged and not
 * answered. Every received segment is logged (main, sub, destination and the fields it knows) to
 * standard error and to the log file.
 * <p>
 * Run by ./start: {@code java ... GameServer [port] [log file]} (defaults 18889 and
 * target/gameserver.log); it listens on 127.0.0.1 only.
 */
public final class GameServer {

	static final int ACCOUNT_CENTRE = 0x1001;
	static final int IPD = 0x1101;

	/** The game servers: ids and names; the last-used one is marked in the list. */
	static final int[] SERVER_IDS = { 0x1201, 0x1202, 0x1203 };
	static final String[] SERVER_NAMES = { "S1 Dawn", "S2 Jade", "S3 Tide" };
	static final int LAST_USED = 0x1202;

	/** Sub type of the channel plugin's login; the game's own account logs in with 1. */
	private static final int CHANNEL_LOGIN = 72;

	/** An account and its player. */
	private static final class Account {
		final int id;
		final String password;
		final int playerId;
		final String playerName;
		final int level;
		final int vipLevel;

		Account(int id, String password, String playerName, int level, int vipLevel) {
			this.id = id;
			this.password = password;
			this.playerId = 0x10000 + id;
			this.playerName = playerName;
			this.level = level;
			this.vipLevel = vipLevel;
		}
	}

	private final Map<String, Account> accounts = new HashMap<>();
	/** Login key -> account, for the game servers. */
	private final Map<String, Account> keys = new HashMap<>();
	/** Friends (main type 85), per player. */
	private final FriendService friends = new FriendService(this::log);
	private int nextAccountId = 1;

	private final ServerSocket server;
	private final PrintStream log;

	/**
	 * @param server bound, e.g. by {@link #listen}
	 * @param log    where each received segment is logged, beside standard error
	 */
	public GameServer(ServerSocket server, PrintStream log) {
		this.server = server;
		this.log = log;
		addAccount("demo", "123456", "Ayla", 12, 1);
	}

	/** A server socket on 127.0.0.1 at the port (0: any free one). */
	public static ServerSocket listen(int port) throws IOException {
		return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	private Account addAccount(String name, String password, String playerName, int level, int vipLevel) {
		Account a = new Account(nextAccountId++, password, playerName, level, vipLevel);
		accounts.put(name, a);
		return a;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Accepts connections on a thread of its own; each connection is served on its own thread. */
	public void start() {
		Thread t = new Thread(this::run, "GameServer");
		t.setDaemon(true);
		t.start();
	}

	public void close() throws IOException {
		server.close();
	}

	private void run() {
		log("listening on 127.0.0.1:" + getPort());
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "GameServer-" + s.getPort());
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!server.isClosed()) {
					log("accept failed: " + e);
				}
			}
		}
	}

	private void serve(Socket s) {
		log("client connected from port " + s.getPort());
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			for (;;) {
				int length = in.readInt();
				if (length < 6) {
					log("bad frame length " + length + ", closing");
					return;
				}
				int dst = in.readInt();
				int main = in.readUnsignedByte();
				int sub = in.readUnsignedByte();
				byte[] body = new byte[length - 6];
				in.readFully(body);
				String head = main + "," + sub + " dst=0x" + Integer.toHexString(dst);
				try {
					answer(dst, main, sub, new DataInputStream(new ByteArrayInputStream(body)), head, out);
				} catch (EOFException e) {
					log("<- " + head + ": body too short for its fields");
				}
			}
		} catch (EOFException e) {
			log("client closed the connection");
		} catch (IOException e) {
			log("connection ended: " + e);
		} finally {
			friends.leave();
		}
	}

	/** Logs the request and writes its answer, if it has one. */
	private void answer(int dst, int main, int sub, DataInputStream f, String head, DataOutputStream out)
			throws IOException {
		if (main == 127 && sub == 127) {
			String model = f.readUTF();
			String thread = f.readUTF();
			String text = f.readUTF();
			log("<- " + head + " crash report: model=" + model + " thread=" + thread + "\n    "
					+ text.trim().replace("\n", "\n    "));
		} else if (main == 16 && (sub == 1 || sub == CHANNEL_LOGIN)) {
			String name = f.readUTF();
			String password = f.readUTF();
			String channel = f.readUTF();
			log("<- " + head + " login: name=" + name + " channel=" + channel);
			if (dst != ACCOUNT_CENTRE) {
				log("   not the account centre: no answer");
				return;
			}
			String error = null;
			String key = null;
			synchronized (this) {
				Account a = accounts.get(name);
				if (name.isEmpty() || password.isEmpty()) {
					error = "Enter a name and a password.";
				} else if (a == null) {
					a = addAccount(name, sub == CHANNEL_LOGIN ? "" : password, "Hero" + nextAccountId, 1, 0);
					log("   new account " + name);
				} else if (sub != CHANNEL_LOGIN && !a.password.equals(password)) {
					error = "Wrong password.";
				}
				if (error == null) {
					key = UUID.randomUUID().toString();
					keys.put(key, a);
				}
			}
			Reply r = new Reply(main, sub);
			if (error == null) {
				r.body.writeByte(0);
				r.body.writeUTF(key);
				log("-> " + main + "," + sub + " ok, key=" + key);
			} else {
				r.body.writeByte(1);
				r.body.writeUTF(error);
				log("-> " + main + "," + sub + " refused: " + error);
			}
			r.send(dst, out);
		} else if (main == 17 && sub == 3) {
			log("<- " + head + " server list");
			if (dst != IPD) {
				log("   not the IPD server: no answer");
				return;
			}
			Reply r = new Reply(main, sub);
			r.body.writeInt(SERVER_IDS.length);
			for (int id : SERVER_IDS) {
				r.body.writeInt(id);
			}
			r.body.writeInt(SERVER_NAMES.length);
			for (String n : SERVER_NAMES) {
				r.body.writeUTF(n);
			}
			r.body.writeShort(1);
			r.body.writeShort(LAST_USED);
			log("-> " + main + "," + sub + " " + SERVER_IDS.length + " servers, last used 0x"
					+ Integer.toHexString(LAST_USED));
			r.send(dst, out);
		} else if (main == 48 && sub == 1) {
			String key = f.readUTF();
			String version = f.readUTF();
			String model = f.readUTF();
			String server = serverName(dst);
			log("<- " + head + " enter game: key=" + key + " version=" + version + " model=" + model);
			if (server == null) {
				log("   no game server 0x" + Integer.toHexString(dst) + ": no answer");
				return;
			}
			Account a;
			synchronized (this) {
				a = keys.get(key);
			}
			Reply r = new Reply(main, sub);
			if (a == null) {
				r.body.writeByte(1);
				r.body.writeUTF("Please log in again.");
				log("-> " + main + "," + sub + " refused: unknown key");
			} else {
				r.body.writeByte(0);
				r.body.writeInt(a.id);
				r.body.writeInt(a.playerId);
				r.body.writeUTF(a.playerName);
				r.body.writeInt(a.level);
				r.body.writeByte(a.vipLevel);
				r.body.writeInt(0);
				log("-> " + main + "," + sub + " " + a.playerName + " enters " + server);
			}
			r.send(dst, out);
			if (a != null) {
				friends.enter(a.playerId, a.playerName, a.level, a.vipLevel, dst, out);
				ChargeService.sendSettings(dst, a.vipLevel, out, this::log);
			}
		} else if (main == 58 && sub == 80) {
			ChargeService.shopItems(dst, out, this::log);
		} else if (main == FriendService.MAIN) {
			friends.answer(sub, f, head);
		} else if (main == BattleService.MAIN) {
			BattleService.answer(dst, sub, f, head, out, this::log);
		} else {
			log("<- " + head + " (" + f.available() + " body bytes): not answered");
		}
	}

	private static String serverName(int id) {
		for (int i = 0; i < SERVER_IDS.length; i++) {
			if (SERVER_IDS[i] == id) {
				return SERVER_NAMES[i];
			}
		}
		return null;
	}

	/** An answer being built: byte arrays as int count + bytes. */
	static final class Reply {
		final int main;
		final int sub;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream body = new DataOutputStream(bytes);

		Reply(int main, int sub) {
			this.main = main;
			this.sub = sub;
		}

		void bytes(byte[] b) throws IOException {
			body.writeInt(b.length);
			body.write(b);
		}

		/** Writes the frame, sent by the server from. */
		void send(int from, DataOutputStream out) throws IOException {
			frame(out, from, main, sub, bytes.toByteArray());
		}
	}

	/**
	 * Writes one frame (int 6 + body length, int sender, byte main, byte sub, body) whole: battles,
	 * replies and friends' notices go to the same stream from several threads.
	 */
	static void frame(DataOutputStream out, int from, int main, int sub, byte[] body) throws IOException {
		synchronized (out) {
			out.writeInt(6 + body.length);
			out.writeInt(from);
			out.writeByte(main);
			out.writeByte(sub);
			out.write(body);
			out.flush();
		}
	}

	private synchronized void log(String line) {
		String s = "gameserver: " + line;
		System.err.println(s);
		log.println(s);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18889;
		String file = args.length > 1 ? args[1] : "target/gameserver.log";
		// bound before the log is opened: a second copy that finds the port taken leaves the log alone
		ServerSocket server = listen(port);
		PrintStream log = new PrintStream(new FileOutputStream(file), true, StandardCharsets.UTF_8);
		// serves until the process is ended (./start stops it when the device switches off)
		new GameServer(server, log).run();
	}
}
