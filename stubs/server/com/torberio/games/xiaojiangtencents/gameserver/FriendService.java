/*
 * Part of the game server stand-in: the friend lists and requests a game server keeps.
 */
package com.torberio.games.xiaojiangtencents.gameserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The game server stand-in's friends (main type 85), kept per player in memory while it runs. A
 * player is known once he has entered the game ({@link #enter}); besides, the stand-in has players
 * of its own (Borin, Cato, Dara) that no client plays: they accept a friend request at once, give
 * a new friend stamina to collect, and Borin asks every player who enters for the first time to be
 * his friend.
 * <p>
 * Segments, as the client's FriendsMessageHandler reads them (fields big-endian):
 * <pre>
 * 85,1   list (pushed)       byte list type (0 friends, 1 requests to me, 2 ignored); short n;
 *                            n x (int length + one Friend record)
 * 85,2   online (pushed)     int player id; byte state (0 online, 1 offline); byte list type
 * 85,3   add by name         in: String name
 * 85,5   accept a request    in: int id
 * 85,7   reject / delete     in: int id; byte 1 = reject the request, 0 = delete the friend
 * 85,16  PK a friend         in: int id; answered by the PK battle (BattleService, 49,40) when it
 *                            is fought, else by a reply
 * 85,18  ignore / unignore   in: int id; byte 1 = ignore, 0 = take off the list
 * 85,20  send stamina        in: int id (once a day to each friend)
 * 85,22  collect stamina     in: int id (what that friend sent)
 * replies (the request's main and sub): byte result (0 = done); String message ("" = none)
 * </pre>
 * Friend record: int id; UTF name; byte sex; int job; int level; int VIP level; boolean online;
 * UTF guild; UTF guild job; int arena rank; int blue. The lists that a request changed are pushed
 * before its reply, to every online player whose lists changed; entering and leaving push online
 * notices to the online players who have the player in a list.
 * <p>
 * A PK is a battle: it is checked here (a friend, online), then fought by the battle stand-in
 * (BattleService) against the friend's side.
 */
final class FriendService {

	static final int MAIN = 85;
	static final int LIST = 1, ONLINE = 2, ADD = 3, ACCEPT = 5, REMOVE = 7, PK = 16, IGNORE = 18,
			SEND_POWER = 20, GET_POWER = 22;
	static final int FRIENDS = 0, REQUESTS = 1, IGNORED = 2;

	/** Longest list (the client's friendMax, applyMax, ignoreMax). */
	static final int LIST_MAX = 50;
	/** Stamina one gift gives; stamina a new player has. */
	static final int GIFT = 2, START_STAMINA = 50;

	/** A player and his lists. */
	private static final class Player {
		final int id;
		final String name;
		final byte sex;
		final int job;
		final int level;
		final int vipLevel;
		final String guild;
		/** No client plays him: the stand-in answers for him. */
		final boolean standIn;
		boolean online;
		int stamina = START_STAMINA;
		/** Where his connection is served (the thread) and its output, while he is online. */
		Thread thread;
		DataOutputStream out;
		int server;
		final Set<Integer>[] lists = newLists();
		/** Friends who sent him stamina he has not collected. */
		final Set<Integer> gifts = new LinkedHashSet<>();
		/** Friend id -> day he last sent that friend stamina. */
		final Map<Integer, LocalDate> sent = new HashMap<>();

		Player(int id, String name, byte sex, int job, int level, int vipLevel, String guild, boolean standIn,
				boolean online) {
			this.id = id;
			this.name = name;
			this.sex = sex;
			this.job = job;
			this.level = level;
			this.vipLevel = vipLevel;
			this.guild = guild;
			this.standIn = standIn;
			this.online = online;
		}

		@SuppressWarnings("unchecked")
		private static Set<Integer>[] newLists() {
			return new Set[] { new LinkedHashSet<Integer>(), new LinkedHashSet<Integer>(), new LinkedHashSet<Integer>() };
		}
	}

	/** The stand-in's own players. */
	private static final int BORIN = 0x20001, CATO = 0x20002, DARA = 0x20003;

	private final Map<Integer, Player> players = new HashMap<>();
	private final Consumer<String> log;
	/** Text of the reply of the request that succeeded ("" = none), set by the request's rule. */
	private String message;

	FriendService(Consumer<String> log) {
		this.log = log;
		add(new Player(BORIN, "Borin", (byte) 0, 1, 15, 2, "Dawn Riders", true, true));
		add(new Player(CATO, "Cato", (byte) 0, 2, 22, 0, "", true, false));
		add(new Player(DARA, "Dara", (byte) 1, 3, 9, 5, "Dawn Riders", true, true));
	}

	private void add(Player p) {
		players.put(p.id, p);
	}

	/**
	 * A player entered the game on this thread's connection: he goes online, gets his three lists,
	 * and the online players who list him are told.
	 */
	synchronized void enter(int id, String name, int level, int vipLevel, int server, DataOutputStream out)
			throws IOException {
		Player p = players.get(id);
		if (p == null || p.thread != Thread.currentThread()) {
			leave(); // another player of this connection goes
		}
		if (p == null) {
			p = new Player(id, name, (byte) 0, 1, level, vipLevel, "", false, false);
			add(p);
			// the stand-in's first friend request
			p.lists[REQUESTS].add(BORIN);
		}
		p.online = true;
		p.thread = Thread.currentThread();
		p.out = out;
		p.server = server;
		log.accept("   friends: " + name + " online, " + p.lists[FRIENDS].size() + " friends, "
				+ p.lists[REQUESTS].size() + " requests, " + p.lists[IGNORED].size() + " ignored");
		for (int type = FRIENDS; type <= IGNORED; type++) {
			pushList(p, type);
		}
		notifyOnline(p);
	}

	/** This thread's connection ended: its player goes offline and the players who list him are told. */
	synchronized void leave() {
		for (Player p : players.values()) {
			if (p.thread == Thread.currentThread()) {
				p.online = false;
				p.thread = null;
				p.out = null;
				log.accept("   friends: " + p.name + " offline");
				notifyOnline(p);
			}
		}
	}

	/** Answers a request of main type 85 from the player of this thread's connection. */
	synchronized void answer(int sub, DataInputStream f, String head) throws IOException {
		Player me = null;
		for (Player p : players.values()) {
			if (p.thread == Thread.currentThread()) {
				me = p;
			}
		}
		String error;
		message = "";
		switch (sub) {
		case ADD: {
			String name = f.readUTF();
			log.accept("<- " + head + " add friend " + name);
			error = me == null ? null : add(me, name);
			break;
		}
		case ACCEPT: {
			int id = f.readInt();
			log.accept("<- " + head + " accept " + id);
			error = me == null ? null : accept(me, id);
			break;
		}
		case REMOVE: {
			int id = f.readInt();
			boolean reject = f.readByte() == 1;
			log.accept("<- " + head + (reject ? " reject " : " delete ") + id);
			error = me == null ? null : reject ? reject(me, id) : delete(me, id);
			break;
		}
		case PK: {
			int id = f.readInt();
			log.accept("<- " + head + " PK " + id);
			error = me == null ? null : pk(me, id);
			if (me != null && error == null) {
				return; // the battle is the answer
			}
			break;
		}
		case IGNORE: {
			int id = f.readInt();
			boolean ignore = f.readByte() == 1;
			log.accept("<- " + head + (ignore ? " ignore " : " unignore ") + id);
			error = me == null ? null : ignore ? ignore(me, id) : unignore(me, id);
			break;
		}
		case SEND_POWER: {
			int id = f.readInt();
			log.accept("<- " + head + " send stamina to " + id);
			error = me == null ? null : sendStamina(me, id);
			break;
		}
		case GET_POWER: {
			int id = f.readInt();
			log.accept("<- " + head + " collect stamina from " + id);
			error = me == null ? null : getStamina(me, id);
			break;
		}
		default:
			log.accept("<- " + head + " (" + f.available() + " body bytes): not answered");
			return;
		}
		if (me == null) {
			log.accept("   not in the game on this connection: no answer");
			return;
		}
		reply(me, sub, error == null ? 0 : 1, error != null ? error : message);
	}

	// ---------------------------------------------------------------- rules (null = done, else why not)

	private String add(Player me, String name) throws IOException {
		Player other = null;
		for (Player p : players.values()) {
			if (p.name.equals(name)) {
				other = p;
			}
		}
		if (other == null) {
			return "There is no player called " + name + ".";
		}
		if (other == me) {
			return "You cannot add yourself.";
		}
		if (me.lists[FRIENDS].contains(other.id)) {
			return other.name + " is already your friend.";
		}
		if (me.lists[IGNORED].contains(other.id)) {
			return other.name + " is on your ignore list.";
		}
		if (other.lists[IGNORED].contains(me.id)) {
			return other.name + " does not take your requests.";
		}
		if (me.lists[FRIENDS].size() >= LIST_MAX) {
			return "Your friend list is full.";
		}
		if (me.lists[REQUESTS].contains(other.id) || other.standIn) {
			// he asked first, or the stand-in answers for him: friends at once
			return befriend(me, other);
		}
		if (other.lists[REQUESTS].contains(me.id)) {
			return "You have already asked " + other.name + ".";
		}
		if (other.lists[REQUESTS].size() >= LIST_MAX) {
			return other.name + " has too many friend requests.";
		}
		other.lists[REQUESTS].add(me.id);
		pushList(other, REQUESTS);
		return null;
	}

	private String accept(Player me, int id) throws IOException {
		Player other = players.get(id);
		if (other == null || !me.lists[REQUESTS].contains(id)) {
			return "There is no such request.";
		}
		if (me.lists[FRIENDS].size() >= LIST_MAX) {
			return "Your friend list is full.";
		}
		if (other.lists[FRIENDS].size() >= LIST_MAX) {
			return other.name + "'s friend list is full.";
		}
		String error = befriend(me, other);
		if (error == null) {
			message = other.name + " is now your friend.";
		}
		return error;
	}

	/** Makes the two friends, ends the requests between them and pushes the lists. */
	private String befriend(Player me, Player other) throws IOException {
		me.lists[REQUESTS].remove(other.id);
		other.lists[REQUESTS].remove(me.id);
		me.lists[FRIENDS].add(other.id);
		other.lists[FRIENDS].add(me.id);
		if (other.standIn) {
			other.sent.put(me.id, LocalDate.now());
			me.gifts.add(other.id);
		}
		pushList(me, REQUESTS);
		pushList(me, FRIENDS);
		pushList(other, REQUESTS);
		pushList(other, FRIENDS);
		return null;
	}

	private String reject(Player me, int id) throws IOException {
		if (!me.lists[REQUESTS].remove(id)) {
			return "There is no such request.";
		}
		pushList(me, REQUESTS);
		return null;
	}

	private String delete(Player me, int id) throws IOException {
		Player other = players.get(id);
		if (other == null || !me.lists[FRIENDS].contains(id)) {
			return "That player is not your friend.";
		}
		unfriend(me, other);
		message = other.name + " is no longer your friend.";
		return null;
	}

	private void unfriend(Player me, Player other) throws IOException {
		me.lists[FRIENDS].remove(other.id);
		other.lists[FRIENDS].remove(me.id);
		me.gifts.remove(other.id);
		other.gifts.remove(me.id);
		pushList(me, FRIENDS);
		pushList(other, FRIENDS);
	}

	private String ignore(Player me, int id) throws IOException {
		Player other = players.get(id);
		if (other == null || other == me) {
			return "There is no such player.";
		}
		if (me.lists[IGNORED].contains(id)) {
			return other.name + " is already on your ignore list.";
		}
		if (me.lists[IGNORED].size() >= LIST_MAX) {
			return "Your ignore list is full.";
		}
		if (me.lists[FRIENDS].contains(id)) {
			unfriend(me, other);
		}
		if (me.lists[REQUESTS].remove(id)) {
			pushList(me, REQUESTS);
		}
		if (other.lists[REQUESTS].remove(me.id)) {
			pushList(other, REQUESTS);
		}
		me.lists[IGNORED].add(id);
		pushList(me, IGNORED);
		return null;
	}

	private String unignore(Player me, int id) throws IOException {
		Player other = players.get(id);
		if (other == null || !me.lists[IGNORED].remove(id)) {
			return "That player is not on your ignore list.";
		}
		pushList(me, IGNORED);
		message = other.name + " is no longer ignored.";
		return null;
	}

	private String pk(Player me, int id) throws IOException {
		Player other = players.get(id);
		if (other == null || !me.lists[FRIENDS].contains(id)) {
			return "You can only PK your friends.";
		}
		if (!other.online) {
			return other.name + " is offline.";
		}
		BattleService.fight(me.server, BattleService.PK, id, me.out, log);
		return null;
	}

	private String sendStamina(Player me, int id) throws IOException {
		Player other = players.get(id);
		if (other == null || !me.lists[FRIENDS].contains(id)) {
			return "You can only send stamina to your friends.";
		}
		if (LocalDate.now().equals(me.sent.get(id))) {
			return "You have already sent " + other.name + " stamina today.";
		}
		me.sent.put(id, LocalDate.now());
		other.gifts.add(me.id);
		message = "You sent " + other.name + " " + GIFT + " stamina.";
		return null;
	}

	private String getStamina(Player me, int id) {
		Player other = players.get(id);
		String name = other != null ? other.name : "That player";
		if (!me.gifts.remove(id)) {
			return name + " has sent you no stamina.";
		}
		me.stamina += GIFT;
		message = "You got " + GIFT + " stamina from " + name + ": you have " + me.stamina + ".";
		return null;
	}

	// ---------------------------------------------------------------- segments

	/** Sends the player's list of this type, when he is online. */
	private void pushList(Player p, int type) throws IOException {
		if (p.out == null) {
			return;
		}
		GameServer.Reply r = new GameServer.Reply(MAIN, LIST);
		r.body.writeByte(type);
		r.body.writeShort(p.lists[type].size());
		List<String> names = new ArrayList<>();
		for (int id : p.lists[type]) {
			Player f = players.get(id);
			r.bytes(record(f));
			names.add(f.name);
		}
		r.send(p.server, p.out);
		log.accept("-> " + MAIN + "," + LIST + " to " + p.name + ": list " + type + " " + names);
	}

	private static byte[] record(Player f) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream r = new DataOutputStream(bytes);
		r.writeInt(f.id);
		r.writeUTF(f.name);
		r.writeByte(f.sex);
		r.writeInt(f.job);
		r.writeInt(f.level);
		r.writeInt(f.vipLevel);
		r.writeBoolean(f.online);
		r.writeUTF(f.guild);
		r.writeUTF(f.guild.isEmpty() ? "" : "Member");
		r.writeInt(0);
		r.writeInt(0);
		return bytes.toByteArray();
	}

	/** Tells the online players who list p that p is now online or offline. */
	private void notifyOnline(Player p) {
		for (Player other : players.values()) {
			for (int type = FRIENDS; type <= IGNORED; type++) {
				if (other != p && other.out != null && other.lists[type].contains(p.id)) {
					try {
						GameServer.Reply r = new GameServer.Reply(MAIN, ONLINE);
						r.body.writeInt(p.id);
						r.body.writeByte(p.online ? 0 : 1);
						r.body.writeByte(type);
						r.send(other.server, other.out);
						log.accept("-> " + MAIN + "," + ONLINE + " to " + other.name + ": " + p.name
								+ (p.online ? " online" : " offline"));
					} catch (IOException e) {
						log.accept("   " + other.name + " not reached: " + e);
					}
				}
			}
		}
	}

	private void reply(Player me, int sub, int result, String text) throws IOException {
		GameServer.Reply r = new GameServer.Reply(MAIN, sub);
		r.body.writeByte(result);
		r.body.writeUTF(text);
		r.send(me.server, me.out);
		log.accept("-> " + MAIN + "," + sub + (result == 0 ? " done" : " refused") + (text.isEmpty() ? "" : ": " + text));
	}
}
