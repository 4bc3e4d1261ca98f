/*
 * Part of the game server stand-in: the charge settings and CMCC shop items a game server sends;
 * it takes no payment.
 */
package com.torberio.games.xiaojiangtencents.gameserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

/**
 * The game server's charging data (for GameServer): the charge settings it sends after Enter and
 * the CMCC shop's item list. It opens charging and tells the client its VIP tables; it never takes
 * a payment, so it never raises a player's charge total or VIP level (those come with Enter, from
 * the account).
 * <ul>
 * <li>16,50 (pushed after a successful Enter): byte chargeState (1: open), String chargeMsg, byte
 * isOpenNewCharage (1: the recharge screen), byte showUIState (1), byte isShowMonthBtn (0: the
 * monthly card can be bought), short days left on it (0), byte[] VIP levels, byte[] VIP settings per
 * level, byte[] the player's VIP features, short n + n x (int charge total, byte state) charge
 * rebates. The blobs are laid out as the client's CommonData.loadVIPLevels, loadVIPLevelsInfo and
 * loadVIPInfos read them (see its ChargeMessageHandler).</li>
 * <li>58,80 (the CMCC shop asks for its items): answered with 58,81: short n, n x byte[] entry
 * (UTF consume code, int price in points (100 = 1 yuan), then the item: int id, UTF name, byte
 * quality, byte type, short icon id, int count).</li>
 * </ul>
 */
final class ChargeService {

	/** VIP levels: the charge total (game currency, 10 a yuan) each needs, and what it gives. */
	private static final long[] LEVEL_MIN = { 0, 100, 500, 1000, 2000, 5000 };
	private static final String[] LEVEL_DESC = {
			"No VIP privileges yet.",
			"Skip battles; buy stamina twice a day.",
			"Skip battles; buy stamina 4 times a day; a wider bag.",
			"Skip battles; buy stamina 6 times a day; a wider bag; faster equipment upgrades.",
			"All of VIP 3; buy stamina 8 times a day.",
			"All of VIP 4; buy stamina 10 times a day; the dragon ball stores twice as long." };

	/** VIP features (client ids): 20 = skip battles (pay count 1 = allowed), 10 = stamina buys a day. */
	private static final int SKIP_BATTLE = 20;
	private static final int BUY_STAMINA = 10;
	private static final int[][] PAY_COUNTS = {
			{ 0, 1, 1, 1, 1, 1 },     // skip battles, by VIP level
			{ 0, 2, 4, 6, 8, 10 } };  // stamina buys a day, by VIP level
	private static final int[] FEATURES = { SKIP_BATTLE, BUY_STAMINA };
	private static final int STAMINA_COST = 50;

	/** Charge rebates: the charge total each needs. */
	private static final int[] REBATES = { 100, 500, 1000 };

	/** The CMCC shop: consume codes, prices (points) and items (id, name, quality, type, icon, count). */
	private static final String[] SHOP_CODES = { "000000000001", "000000000002", "000000000003",
			"000000000004", "000000000005", "000000000006", "000000000007", "000000000008" };
	private static final int[] SHOP_PRICES = { 100, 200, 500, 100, 300, 300, 800, 1000 };
	private static final String[] SHOP_ITEMS = { "Stamina potion", "Bag of gold", "Gem chest",
			"Healing herb", "Iron sword", "Leather armour", "Jade ring", "Dragon scroll" };

	private ChargeService() {
	}

	/** Sends the charge settings (16,50) of a player at vipLevel, as server from. */
	static void sendSettings(int from, int vipLevel, DataOutputStream out, Consumer<String> log) throws IOException {
		ByteArrayOutputStream levels = new ByteArrayOutputStream();
		DataOutputStream l = new DataOutputStream(levels);
		l.writeByte(LEVEL_MIN.length);
		for (int i = 0; i < LEVEL_MIN.length; i++) {
			l.writeInt(i);
			l.writeLong(LEVEL_MIN[i]);
			l.writeUTF(LEVEL_DESC[i]);
		}
		ByteArrayOutputStream settings = new ByteArrayOutputStream();
		DataOutputStream s = new DataOutputStream(settings);
		s.writeInt(FEATURES.length);
		for (int f = 0; f < FEATURES.length; f++) {
			s.writeInt(FEATURES[f]);
			s.writeByte(0);
			s.writeInt(0); // no free uses
			s.writeInt(LEVEL_MIN.length);
			for (int level = 0; level < LEVEL_MIN.length; level++) {
				s.writeByte(level);
				s.writeInt(PAY_COUNTS[f][level]);
			}
		}
		ByteArrayOutputStream features = new ByteArrayOutputStream();
		DataOutputStream p = new DataOutputStream(features);
		int level = Math.min(vipLevel, LEVEL_MIN.length - 1);
		p.writeInt(FEATURES.length);
		for (int f = 0; f < FEATURES.length; f++) {
			p.writeInt(FEATURES[f]);
			p.writeInt(0);
			p.writeInt(PAY_COUNTS[f][level]);
			p.writeInt(FEATURES[f] == BUY_STAMINA ? STAMINA_COST : 0);
		}

		GameServer.Reply r = new GameServer.Reply(16, 50);
		r.body.writeByte(1);
		r.body.writeUTF("Charging is closed for now.");
		r.body.writeByte(1);
		r.body.writeByte(1);
		r.body.writeByte(0);
		r.body.writeShort(0);
		r.bytes(levels.toByteArray());
		r.bytes(settings.toByteArray());
		r.bytes(features.toByteArray());
		r.body.writeShort(REBATES.length);
		for (int amount : REBATES) {
			r.body.writeInt(amount);
			r.body.writeByte(0);
		}
		r.send(from, out);
		log.accept("-> 16,50 charge settings: charging open, " + LEVEL_MIN.length + " VIP levels, player at VIP " + vipLevel);
	}

	/** Answers the shop's request (58,80) with its items (58,81), as server dst. */
	static void shopItems(int dst, DataOutputStream out, Consumer<String> log) throws IOException {
		log.accept("<- 58,80 dst=0x" + Integer.toHexString(dst) + " shop items");
		GameServer.Reply r = new GameServer.Reply(58, 81);
		r.body.writeShort(SHOP_CODES.length);
		for (int i = 0; i < SHOP_CODES.length; i++) {
			ByteArrayOutputStream entry = new ByteArrayOutputStream();
			DataOutputStream e = new DataOutputStream(entry);
			e.writeUTF(SHOP_CODES[i]);
			e.writeInt(SHOP_PRICES[i]);
			e.writeInt(9001 + i);
			e.writeUTF(SHOP_ITEMS[i]);
			e.writeByte(1 + i);
			e.writeByte(1);
			e.writeShort(3); // the one item image there is (item_3)
			e.writeInt(1);
			r.bytes(entry.toByteArray());
		}
		r.send(dst, out);
		log.accept("-> 58,81 " + SHOP_CODES.length + " items");
	}
}
