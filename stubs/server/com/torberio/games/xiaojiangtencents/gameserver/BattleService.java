/*
 * Part of the game server stand-in: the battles a game server fights and sends.
 */
package com.torberio.games.xiaojiangtencents.gameserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

/**
 * The game server stand-in's battles (main type 49). A battle is fought here, from the stand-in's
 * own small unit data, and sent to the client as the client's Battle reads it (its
 * BattleMessageHandler names the segments):
 * <pre>
 * 49,1 / 49,40  request: int npc id (40 = a PK). Answer, in this order:
 *               49,3 talk before the fight (if the npc has one; battle result 3)
 *               49,1 / 49,40 the fight: units and films
 *               49,4 the prize: int exp, money, see, credit; byte[] one item record (or none)
 *               49,5 talk after the fight (if the npc has one and was beaten)
 * 49,62         request: int battle id (pay to skip). Skipping costs SKIP_COST gold and the
 *               stand-in's players have none (it never grants currency): always refused,
 *               answer byte 1 and a message.
 * </pre>
 * Npc ids are global stage ids (stage 1, instance 1, progress n): 0x010101 bandits (won),
 * 0x010102 the ogre chief (lost), 0x010103 the bandit leader, with a talk before and after (won);
 * any other id is refused with a message. A PK (49,40) with any id fights a rival team. The
 * player's side is the same in every battle: a wolf cub, a hawk and the hero in formation slots
 * 1, 3 and 5.
 * <p>
 * The fight: up to 30 rounds; in each, the units act in turn (own slot order, each own unit
 * followed by the enemy of the same rank). A unit with a full rage bar (MP 100) uses its skill
 * (never missed; some hit every foe, stun, or raise the caster's attack and lower the target's
 * defence) and its rage drops to 0; else it attacks the first foe standing (it may be dodged,
 * blocked or critical) and gains 25 rage; a unit hit gains 10. A stunned unit loses its next turn
 * (an end film). Chances come from a random generator seeded with the npc id, so the same request
 * always gives the same fight. The side left standing wins; after 30 rounds the battle is
 * undecided (result 2, the client shows the message).
 */
final class BattleService {

	static final int MAIN = 49;
	static final int FIGHT = 1, PK = 40, TALK = 3, PRIZE = 4, TALK_AFTER = 5, SKIP = 62;

	static final int NPC_BANDITS = 0x010101, NPC_CHIEF = 0x010102, NPC_LEADER = 0x010103;

	/** Gold a paid skip costs. */
	static final int SKIP_COST = 10;

	private static final int ROUNDS = 30;
	private static final int RAGE_FULL = 100;
	/** Attribute ids of the War Cry buff: attack up, defence down. */
	private static final byte ATTR_ATTACK = 5, ATTR_DEFENCE = 7;
	/** Battle types: a stage battle and a PK. */
	private static final int TYPE_STAGE = 0, TYPE_PK = 1;
	/** Point ids of enemies: slot - 128. */
	private static final int ENEMY_POINT = -128;

	private static int nextBattleId = 1;

	/** What a skill does besides its damage. */
	private enum Skill { SINGLE, ALL, STUN_ALL, WAR_CRY }

	/** A unit as it starts a battle. */
	private static final class Unit {
		final String name;
		final int icon, level, quality, maxHp, attack, defence, crit, block, dodge;
		final boolean ranged;
		final String skillName;
		final Skill skill;

		Unit(String name, int icon, int level, int quality, int maxHp, int attack, int defence, int crit, int block,
				int dodge, boolean ranged, String skillName, Skill skill) {
			this.name = name;
			this.icon = icon;
			this.level = level;
			this.quality = quality;
			this.maxHp = maxHp;
			this.attack = attack;
			this.defence = defence;
			this.crit = crit;
			this.block = block;
			this.dodge = dodge;
			this.ranged = ranged;
			this.skillName = skillName;
			this.skill = skill;
		}
	}

	/** A unit in the fight. */
	private static final class Fighter {
		final Unit unit;
		final int slot;
		final boolean own;
		int hp, mp, attackBonus, defenceMalus;
		boolean stunned;

		Fighter(Unit unit, int slot, boolean own) {
			this.unit = unit;
			this.slot = slot;
			this.own = own;
			hp = unit.maxHp;
		}

		int pointId() {
			return own ? slot : slot + ENEMY_POINT;
		}
	}

	/** A side: units by formation slot (1-9), null where empty. */
	private static Unit[] side(Object... slotAndUnit) {
		Unit[] s = new Unit[9];
		for (int i = 0; i < slotAndUnit.length; i += 2) {
			s[(Integer) slotAndUnit[i] - 1] = (Unit) slotAndUnit[i + 1];
		}
		return s;
	}

	/** Icon of a player character: job and sex packed into a negative number. */
	private static int roleIcon(int job, int sex) {
		return -128 + (job << 1 | sex);
	}

	private static Unit[] ownSide() {
		return side(1, new Unit("Wolfcub", 101, 10, 1, 260, 48, 14, 10, 5, 10, false, "Fang Rush", Skill.SINGLE),
				3, new Unit("Hawk", 102, 10, 2, 200, 42, 10, 15, 0, 20, true, "Gale", Skill.ALL),
				5, new Unit("Hero", roleIcon(1, 0), 12, 3, 420, 60, 22, 12, 15, 5, false, "War Cry", Skill.WAR_CRY));
	}

	/** The foes of an npc (or of a PK), or null for an unknown npc. */
	private static Unit[] enemySide(int npcId, boolean pk) {
		if (pk) {
			return side(1, new Unit("Rival Wolf", 101, 9, 1, 220, 40, 12, 10, 5, 10, false, "Fang Rush", Skill.SINGLE),
					2, new Unit("Rival Hawk", 102, 9, 1, 170, 36, 8, 10, 0, 15, true, "Gale", Skill.ALL),
					3, new Unit("Rival", roleIcon(1, 1), 11, 2, 360, 52, 18, 10, 10, 5, false, "War Cry", Skill.WAR_CRY));
		}
		switch (npcId) {
		case NPC_BANDITS:
			return side(1, new Unit("Bandit", 201, 6, 0, 170, 30, 8, 5, 5, 5, false, "Slash", Skill.SINGLE),
					2, new Unit("Bandit", 201, 6, 0, 170, 30, 8, 5, 5, 5, false, "Slash", Skill.SINGLE),
					3, new Unit("Archer", 202, 6, 0, 130, 28, 6, 10, 0, 10, true, "Volley", Skill.ALL));
		case NPC_CHIEF:
			return side(1, new Unit("Guard", 201, 20, 2, 700, 75, 30, 10, 20, 5, false, "Slash", Skill.SINGLE),
					2, new Unit("Ogre Chief", 203, 25, 4, 2200, 120, 40, 15, 10, 0, false, "Roar", Skill.STUN_ALL),
					3, new Unit("Guard", 201, 20, 2, 700, 75, 30, 10, 20, 5, false, "Slash", Skill.SINGLE));
		case NPC_LEADER:
			return side(1, new Unit("Bandit", 201, 7, 0, 180, 32, 8, 5, 5, 5, false, "Slash", Skill.SINGLE),
					2, new Unit("Leader", 203, 9, 2, 420, 45, 14, 10, 10, 5, false, "Roar", Skill.STUN_ALL),
					3, new Unit("Bandit", 201, 7, 0, 180, 32, 8, 5, 5, 5, false, "Slash", Skill.SINGLE));
		default:
			return null;
		}
	}

	/** Battle map (background) of an npc. */
	private static int mapOf(int npcId, boolean pk) {
		return pk ? 3 : npcId == NPC_CHIEF ? 2 : 1;
	}

	/** Lines before (true) or after (false) the fight: speaker point id and text; none for most npcs. */
	private static Object[] talk(int npcId, boolean before) {
		if (npcId != NPC_LEADER) {
			return new Object[0];
		}
		int leader = 2 + ENEMY_POINT;
		int hero = 5;
		if (before) {
			return new Object[] { leader, "Who dares walk the Wolf Pass without paying?", hero,
					"Step aside, or be moved aside.", leader, "Ha! Get them, lads!" };
		}
		return new Object[] { leader, "Enough! Enough... the pass is yours.", hero, "Keep off this road." };
	}

	/**
	 * Answers a battle request (49,1 or 49,40: int npc id) or a skip request (49,62: int battle id)
	 * to a game server; other sub types and other servers are logged and not answered.
	 */
	static void answer(int dst, int sub, DataInputStream f, String head, DataOutputStream out, Consumer<String> log)
			throws IOException {
		boolean gameServer = false;
		for (int id : GameServer.SERVER_IDS) {
			gameServer |= id == dst;
		}
		if (sub == FIGHT || sub == PK) {
			int npcId = f.readInt();
			log.accept("<- " + head + " battle: npc=0x" + Integer.toHexString(npcId));
			if (gameServer) {
				fight(dst, sub, npcId, out, log);
				return;
			}
		} else if (sub == SKIP) {
			int battleId = f.readInt();
			log.accept("<- " + head + " pay to skip battle " + battleId);
			if (gameServer) {
				Body b = new Body();
				b.out.writeByte(1);
				b.out.writeUTF("Not enough gold: skipping a battle costs " + SKIP_COST + " gold.");
				send(out, dst, SKIP, b);
				log.accept("-> " + MAIN + "," + SKIP + " refused: no gold");
				return;
			}
		} else {
			log.accept("<- " + head + " (" + f.available() + " body bytes): not answered");
			return;
		}
		log.accept("   not a game server: no answer");
	}

	/**
	 * Fights the npc (sub 40: a PK) and sends the battle's segments, in their order, from the
	 * server from.
	 */
	static void fight(int from, int sub, int npcId, DataOutputStream out, Consumer<String> log) throws IOException {
		boolean pk = sub == PK;
		Unit[] own = ownSide();
		Unit[] foes = enemySide(npcId, pk);
		int battleId;
		synchronized (BattleService.class) {
			battleId = nextBattleId++;
		}
		if (foes == null) {
			// result 2 and no units: the client shows the message and goes back
			Battle b = new Battle(battleId, "Nobody answers your challenge.", TYPE_STAGE, 2, 1, own, new Unit[9]);
			send(out, from, sub, b.segment(new byte[0][], false));
			log.accept("-> " + MAIN + "," + sub + " no npc 0x" + Integer.toHexString(npcId));
			return;
		}
		Battle b = new Battle(battleId, "", pk ? TYPE_PK : TYPE_STAGE, 0, mapOf(npcId, pk), own, foes);
		Object[] before = talk(npcId, true);
		if (before.length > 0) {
			Battle t = new Battle(battleId, "", b.type, 3, b.map, own, foes);
			send(out, from, TALK, t.segment(talkFilms(before), false));
			log.accept("-> " + MAIN + "," + TALK + " talk, " + before.length / 2 + " lines");
		}
		List<byte[]> films = b.fight(new Random(npcId * 31L + sub));
		boolean won = b.result == 0;
		b.message = b.result == 0 ? (pk ? "You beat your rival." : "The way is clear.")
				: b.result == 1 ? (pk ? "Your rival beat you." : "Your team was beaten.") : "Neither side gave way.";
		send(out, from, sub, b.segment(films.toArray(new byte[0][]), false));
		log.accept("-> " + MAIN + "," + sub + " battle " + battleId + ": " + films.size() + " films, "
				+ (b.result == 0 ? "won" : b.result == 1 ? "lost" : "undecided"));

		Body prize = new Body();
		prize.out.writeInt(won ? (pk ? 0 : 120) : 0);
		prize.out.writeInt(won ? 300 : 0);
		prize.out.writeInt(0);
		prize.out.writeInt(won ? 15 : 0);
		if (won && !pk) {
			Body item = new Body();
			item.out.writeInt(3001);
			item.out.writeUTF("Healing Herb");
			item.out.writeByte(1);
			item.out.writeByte(1);
			item.out.writeShort(3);
			item.out.writeInt(2);
			prize.bytes(item.toByteArray());
		} else {
			prize.bytes(new byte[0]);
		}
		send(out, from, PRIZE, prize);
		log.accept("-> " + MAIN + "," + PRIZE + " prize" + (won ? "" : " (none)"));

		Object[] after = talk(npcId, false);
		if (won && after.length > 0) {
			send(out, from, TALK_AFTER, b.segment(talkFilms(after), true));
			log.accept("-> " + MAIN + "," + TALK_AFTER + " talk after, " + after.length / 2 + " lines");
		}
	}

	/** Talk film blobs: byte speaker point id; UTF text. */
	private static byte[][] talkFilms(Object[] lines) throws IOException {
		byte[][] films = new byte[lines.length / 2][];
		for (int i = 0; i < films.length; i++) {
			Body b = new Body();
			b.out.writeByte((Integer) lines[2 * i]);
			b.out.writeUTF((String) lines[2 * i + 1]);
			films[i] = b.toByteArray();
		}
		return films;
	}

	/** One battle: its header, both sides and the fight. */
	private static final class Battle {
		final int id, type, map;
		String message;
		int result;
		final List<Fighter> own = new ArrayList<>();
		final List<Fighter> foes = new ArrayList<>();

		Battle(int id, String message, int type, int result, int map, Unit[] ownUnits, Unit[] foeUnits) {
			this.id = id;
			this.message = message;
			this.type = type;
			this.result = result;
			this.map = map;
			for (int i = 0; i < 9; i++) {
				if (ownUnits[i] != null) {
					own.add(new Fighter(ownUnits[i], i + 1, true));
				}
				if (foeUnits[i] != null) {
					foes.add(new Fighter(foeUnits[i], i + 1, false));
				}
			}
		}

		/** Fights it out; sets result and returns the films. */
		List<byte[]> fight(Random rnd) throws IOException {
			List<byte[]> films = new ArrayList<>();
			for (int round = 1; round <= ROUNDS; round++) {
				List<Fighter> order = new ArrayList<>();
				for (int i = 0; i < Math.max(own.size(), foes.size()); i++) {
					if (i < own.size()) {
						order.add(own.get(i));
					}
					if (i < foes.size()) {
						order.add(foes.get(i));
					}
				}
				for (Fighter actor : order) {
					if (standing(own).isEmpty() || standing(foes).isEmpty()) {
						break;
					}
					if (actor.hp > 0) {
						films.add(act(actor, round, rnd));
					}
				}
				if (standing(own).isEmpty() || standing(foes).isEmpty()) {
					break;
				}
			}
			result = standing(foes).isEmpty() ? 0 : standing(own).isEmpty() ? 1 : 2;
			return films;
		}

		private static List<Fighter> standing(List<Fighter> side) {
			List<Fighter> up = new ArrayList<>();
			for (Fighter u : side) {
				if (u.hp > 0) {
					up.add(u);
				}
			}
			return up;
		}

		/** One unit's turn, as a film blob (the client's BattleFilm layout). */
		private byte[] act(Fighter actor, int round, Random rnd) throws IOException {
			List<Fighter> foesUp = standing(actor.own ? foes : own);
			boolean skill = actor.mp >= RAGE_FULL && !actor.stunned;
			List<Fighter> targets = new ArrayList<>();
			if (actor.stunned) {
				actor.stunned = false;
			} else if (skill && (actor.unit.skill == Skill.ALL || actor.unit.skill == Skill.STUN_ALL)) {
				targets.addAll(foesUp);
			} else {
				targets.add(foesUp.get(0));
			}
			int n = targets.size();
			byte[] crit = new byte[n], hit = new byte[n], block = new byte[n], mp = new byte[n], state = new byte[n];
			int[] damage = new int[n];
			boolean warCry = skill && actor.unit.skill == Skill.WAR_CRY;
			if (warCry) {
				actor.attackBonus += actor.unit.attack / 5;
			}
			for (int i = 0; i < n; i++) {
				Fighter t = targets.get(i);
				boolean h = skill || rnd.nextInt(100) >= t.unit.dodge;
				boolean c = h && rnd.nextInt(100) < actor.unit.crit;
				boolean b = h && !skill && rnd.nextInt(100) < t.unit.block;
				if (h) {
					double d = Math.max(1, actor.unit.attack + actor.attackBonus - (t.unit.defence - t.defenceMalus) / 2.0);
					d *= (skill ? 1.6 : 1) * (c ? 1.5 : 1) * (b ? 0.5 : 1) * (0.9 + rnd.nextDouble() * 0.2);
					int dmg = Math.min(t.hp, (int) Math.max(1, Math.round(d)));
					t.hp -= dmg;
					t.mp = Math.min(RAGE_FULL, t.mp + 10);
					damage[i] = -dmg;
				}
				if (warCry) {
					t.defenceMalus += t.unit.defence / 4;
				}
				if (h && skill && actor.unit.skill == Skill.STUN_ALL && t.hp > 0) {
					t.stunned = true;
					state[i] = 2;
				}
				crit[i] = (byte) (c ? 1 : 0);
				hit[i] = (byte) (h ? 1 : 0);
				block[i] = (byte) (b ? 1 : 0);
				mp[i] = (byte) t.mp;
			}
			if (n > 0) {
				actor.mp = skill ? 0 : Math.min(RAGE_FULL, actor.mp + 25);
			}

			Body f = new Body();
			f.out.writeByte(actor.pointId());
			// 2 = a lost turn (ends the stun), 1 = attack in place, 0 = walk to the target and back
			f.out.writeByte(n == 0 ? 2 : actor.unit.ranged || targets.size() > 1 ? 1 : 0);
			f.out.writeByte(actor.mp);
			f.out.writeUTF(skill ? actor.unit.skillName : "");
			f.out.writeByte(n);
			for (Fighter t : targets) {
				f.out.writeByte(t.pointId());
			}
			f.out.write(crit);
			f.out.write(hit);
			f.out.write(block);
			for (int d : damage) {
				f.out.writeInt(d);
			}
			f.out.write(mp);
			f.out.write(state);
			f.out.writeByte(round);
			f.out.writeByte(warCry ? 1 : 0);
			if (warCry) {
				f.out.writeByte(ATTR_ATTACK);
			}
			f.out.writeByte(0);
			for (int i = 0; i < n; i++) {
				f.out.writeByte(0);
			}
			for (int i = 0; i < n; i++) {
				f.out.writeByte(warCry ? 1 : 0);
				if (warCry) {
					f.out.writeByte(ATTR_DEFENCE);
				}
			}
			return f.toByteArray();
		}

		/**
		 * The battle segment's body: header, both sides (as the fight starts, or as it left them),
		 * then n film blobs.
		 */
		Body segment(byte[][] films, boolean afterFight) throws IOException {
			Body b = new Body();
			b.out.writeInt(id);
			b.out.writeUTF(message);
			b.out.writeByte(type);
			b.out.writeInt(result);
			b.out.writeInt(map);
			b.bytes(mask(own));
			b.bytes(mask(foes));
			units(b, own, afterFight);
			units(b, foes, afterFight);
			b.out.writeShort(films.length);
			for (byte[] film : films) {
				b.bytes(film);
			}
			return b;
		}

		private static byte[] mask(List<Fighter> side) {
			byte[] m = new byte[9];
			for (Fighter u : side) {
				m[u.slot - 1] = 1;
			}
			return m;
		}

		/** Names, max HP, HP, MP, icons, levels, qualities: one entry per unit, in slot order. */
		private static void units(Body b, List<Fighter> side, boolean afterFight) throws IOException {
			int n = side.size();
			b.out.writeInt(n);
			for (Fighter u : side) {
				b.out.writeUTF(u.unit.name);
			}
			b.out.writeInt(n);
			for (Fighter u : side) {
				b.out.writeInt(u.unit.maxHp);
			}
			b.out.writeInt(n);
			for (Fighter u : side) {
				b.out.writeInt(afterFight ? u.hp : u.unit.maxHp);
			}
			b.out.writeInt(n);
			for (Fighter u : side) {
				b.out.writeByte(afterFight ? u.mp : 0);
			}
			b.out.writeInt(n);
			for (Fighter u : side) {
				b.out.writeInt(u.unit.icon);
			}
			b.out.writeInt(n);
			for (Fighter u : side) {
				b.out.writeInt(u.unit.level);
			}
			b.out.writeInt(n);
			for (Fighter u : side) {
				b.out.writeByte(u.unit.quality);
			}
		}
	}

	/** A segment body being written. */
	private static final class Body {
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(data);

		/** byte[] field: int length + bytes. */
		void bytes(byte[] b) throws IOException {
			out.writeInt(b.length);
			out.write(b);
		}

		byte[] toByteArray() {
			return data.toByteArray();
		}
	}

	private static void send(DataOutputStream out, int from, int sub, Body body) throws IOException {
		GameServer.frame(out, from, MAIN, sub, body.toByteArray());
	}
}
