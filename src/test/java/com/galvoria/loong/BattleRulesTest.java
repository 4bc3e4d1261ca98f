package com.galvoria.loong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.galvoria.loong.common.data.Pet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The battle's data rules: formation masks to unit ids, point ids, film blobs, digit glyphs. */
public class BattleRulesTest {

	/**
	 * own1 and foe1 share id 1, so lookups show which side they came from.
	 */
	private Pet own1, own3, own5, foe1, foe2;

	@Before
	public void units() {
		own1 = pet(1);
		own3 = pet(3);
		own5 = pet(5);
		foe1 = pet(1);
		foe2 = pet(2);
		// These are static and shared, so they are cleared after each test.
		Battle.battlePet = new Pet[] { own1, own3, own5 };
		Battle.battleArmy = new Pet[] { foe1, foe2 };
	}

	@After
	public void noUnits() {
		Battle.battlePet = null;
		Battle.battleArmy = null;
	}

	private static Pet pet(int id) {
		Pet p = new Pet();
		p.id = id;
		return p;
	}

	@Test
	public void formationMaskGivesOneBasedSlotsAndOnlyOnesCount() {
		// Slots are index + 1: the mask 0,1,1,0,1 gives 2, 3, 5.
		assertArrayEquals(new int[] { 2, 3, 5 }, Battle.clacFormation(new byte[] { 0, 1, 1, 0, 1 }));
		assertArrayEquals(new int[] { 1, 9 }, Battle.clacFormation(new byte[] { 1, 0, 0, 0, 0, 0, 0, 0, 1 }));
		// Only bytes equal to 1 count, so 2 and -1 are skipped.
		assertEquals(1, Battle.clacUnitCount(new byte[] { 2, 1, -1, 0 }));
		assertArrayEquals(new int[] { 2 }, Battle.clacFormation(new byte[] { 2, 1, -1, 0 }));
		// An empty mask gives an empty array, not null.
		assertArrayEquals(new int[0], Battle.clacFormation(new byte[0]));
	}

	@Test
	public void pointIdsAboveZeroAreOwnUnitsTheRestEnemiesOffsetBy128() {
		assertSame(own3, Battle.finBattleUnitByPointId(3));
		// Enemy ids are read as id + 128: -126 gives enemy 2, -127 gives enemy 1, and 0 would be
		// enemy 128.
		assertSame(foe2, Battle.finBattleUnitByPointId(2 - 128));
		assertSame(foe1, Battle.finBattleUnitByPointId(-127));
		assertNull(Battle.finBattleUnitByPointId(2)); // no own unit 2
		assertNull(Battle.finBattleUnitByPointId(0)); // enemy 128
		assertSame(own1, Battle.findBattleUnit(1)); // own units are looked up first
	}

	/** A film as the server writes it: two targets, the second blocked, each with its own up list. */
	private static byte[] film(boolean whole) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(5); // source: own unit 5
		out.writeByte(1); // attack in place
		// 200 is stored as the byte -56, and the parse must read it back unsigned.
		out.writeByte(200); // MP, unsigned
		out.writeUTF("War Cry");
		out.writeByte(2);
		out.write(new byte[] { -127, -126 }); // enemies 1 and 2
		out.write(new byte[] { 1, 0 }); // crit
		out.write(new byte[] { 1, 1 }); // hit
		out.write(new byte[] { 0, 1 }); // block
		out.writeInt(-75);
		out.writeInt(-20);
		out.write(new byte[] { (byte) 250, 10 }); // MP after, unsigned
		out.write(new byte[] { 2, 0 }); // state: the first is stunned
		out.writeByte(7); // round
		// Each list is a count byte followed by its ids: 1 then {5}, 2 then {13, 16}.
		out.writeByte(1);
		out.writeByte(5); // attacker: attack up
		out.writeByte(0);
		out.writeByte(1);
		out.writeByte(12); // first target's up list
		out.writeByte(2);
		out.write(new byte[] { 13, 16 }); // the second's
		// Without these three bytes the blob ends after the up lists.
		if (whole) {
			out.writeByte(0);
			out.writeByte(1);
			out.writeByte(7);
		}
		return bytes.toByteArray();
	}

	@Test
	public void filmBlobIsReadFieldByField() throws IOException {
		BattleFilm f = BattleFilm.parseBattleFilm(film(true));
		assertEquals(5, f.source);
		assertSame(own5, f.srcPet);
		assertEquals(1, f.movieType);
		assertEquals(200, f.sourceMp);
		assertEquals("War Cry", f.skillName);
		assertArrayEquals(new byte[] { -127, -126 }, f.target);
		assertArrayEquals(new Pet[] { foe1, foe2 }, f.targetPet);
		assertArrayEquals(new byte[] { 1, 0 }, f.crit);
		assertArrayEquals(new byte[] { 1, 1 }, f.hit);
		assertArrayEquals(new byte[] { 0, 1 }, f.block);
		assertArrayEquals(new int[] { -75, -20 }, f.damage);
		// Read unsigned: byte 250 gives 250, not -6.
		assertArrayEquals(new int[] { 250, 10 }, f.mp);
		assertArrayEquals(new byte[] { 2, 0 }, f.state);
		assertEquals(7, f.huiHeShu);

		// the copy keeps the lists; its units are those of the battle now
		Pet newFoe2 = pet(2);
		// A new unit 2 in the battle; the copy picks it up because it looks units up again.
		Battle.battleArmy = new Pet[] { foe1, newFoe2 };
		BattleFilm c = f.copy();
		assertArrayEquals(new Pet[] { foe1, newFoe2 }, c.targetPet);
		assertArrayEquals(f.damage, c.damage);
		assertEquals(7, c.huiHeShu);
	}

	@Test
	public void shortFilmBlobGivesThePartReadSoFar() throws IOException {
		// The short blob raises no exception, and the fields read before its end are kept.
		BattleFilm f = BattleFilm.parseBattleFilm(film(false));
		assertArrayEquals(new int[] { -75, -20 }, f.damage);
		assertEquals(7, f.huiHeShu);
		assertArrayEquals(f.damage, f.copy().damage); // a film without its down lists still copies
	}

	@Test
	public void hpDigitsMapToGlyphsAndWidthsOfTheStrip() {
		// Both signs use glyph 0, and digit d uses glyph d + 1.
		assertEquals(0, Battle.getCharIdx('-'));
		assertEquals(0, Battle.getCharIdx('+'));
		assertEquals(1, Battle.getCharIdx('0'));
		assertEquals(10, Battle.getCharIdx('9'));
		// glyph widths at odd places: sign 5, "2" (glyph 3) 7, "0" (glyph 1) 6
		int[] posi = { 0, 5, 5, 6, 11, 6, 17, 7, 24, 6, 30, 6, 36, 6, 42, 6, 48, 6, 54, 6, 60, 6 };
		assertEquals(5 + 7 + 6, Battle.getHpNumberWidth(posi, "-20"));
	}
}
