/*
 * Drives battle-unit animation by hand, with no frame loop advancing time. A CartoonPlayer is
 * advanced in explicit millisecond steps. A Pet is walked, then killed through doCycle with
 * World.lastRunTime set directly. A parsed BattleFilm is stepped past its attacker's key frame,
 * and the attribute-up effects it creates are counted. The static started flag builds the activity
 * once for the class, and clearing LoongActivity.isRun keeps the app from advancing frames, so
 * each test owns the clock. The Battle arrays and World.lastRunTime are static, so values set in
 * one test remain for the next.
 */
package com.galvoria.loong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.image.CartoonPlayer;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A battle unit's animation time (key frames, loop, end), its walking and dying, and what a film's
 * hit puts over its targets.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class UnitAnimationTest {

    /**
     * Static so it survives the new test instance JUnit creates for each method; without it every
     * test would build another activity.
     */
    private static boolean started;

    @Before
    public void app() {
        if (!started) {
            started = true;
            Robolectric.buildActivity(LoongActivity.class).setup();
            LoongActivity.isRun = false; // the test gives the frames their time
        }
    }

    @Test
    public void attackReachesItsKeyFrameThenEndsOnItsLastFrameAndLoopsWrap() {
        CartoonPlayer c = new CartoonPlayer("unit_101"); // attack 3:120 4:220 0:100, key 120
        c.setAnimateIndex(5);
        c.loop = false;
        // Frame times 120, 220 and 100 give frame starts of 0, 120 and 340. After 100 ms the time
        // is still in the first frame, before the key frame.
        c.cycle(100);
        assertTrue(c.indexToMillisecond() < c.getAnimate().getAttackFrameMilliSecond(0));
        // 100 + 30 = 130 ms lies inside the second frame, and the reported 120 is that frame's
        // start, so indexToMillisecond gives frame starts rather than elapsed time.
        c.cycle(30);
        assertEquals(120, c.indexToMillisecond());
        assertFalse(c.die);
        // 1000 ms more runs past the 440 ms total (120 + 220 + 100). With loop off, the player
        // sets die and stays on the last frame, which starts at 340.
        c.cycle(1000);
        assertTrue(c.die);
        assertEquals(340, c.indexToMillisecond()); // held on the last frame

        c.setAnimateIndex(1); // walk 1:120 2:120, looping
        c.loop = true;
        // With loop on, 250 ms into a 240 ms cycle (120 + 120) wraps 10 ms into the first frame,
        // whose start is 0, and die stays false.
        c.cycle(250);
        assertEquals(0, c.indexToMillisecond());
        assertFalse(c.die);
    }

    @Test
    public void unitWalksStepByStepAndDiesAfterItsHitAnimation() {
        Pet p = new Pet();
        p.inBattle = true;
        p.setIconIDFromBattle(201);
        p.setDir((byte) 0);
        p.setPosition(400, 300);
        // The first call returns false, since the unit has not arrived yet, and switches to the
        // left-walking animation. The second call returns true with the unit exactly on the
        // target.
        assertFalse(p.moveTo(300, 300, 60, false));
        assertEquals(0, p.cartoonPlayer.getAnimateIndex()); // walking left
        assertTrue(p.moveTo(300, 300, 60, false));
        assertArrayEquals(new int[] { 300, 300 }, new int[] { p.getPixelX(), p.getPixelY() });
        assertEquals(2, p.cartoonPlayer.getAnimateIndex()); // waiting

        // Attribute 31 is set to 0 before the hit animation starts; the test expects the death
        // only after that animation has played out.
        p.setAttribute((byte) 31, 0);
        p.cartoonPlayer.setAnimateIndex(8); // hit, 300 ms
        p.cartoonPlayer.loop = false;
        World.lastRunTime = 100;
        p.doCycle();
        assertEquals(8, p.cartoonPlayer.getAnimateIndex()); // the hit plays out first
        World.lastRunTime = 250;
        p.doCycle();
        // By the second doCycle the hit has ended and the unit has moved on to index 10, yet isDie
        // is still false at this point.
        assertEquals(10, p.cartoonPlayer.getAnimateIndex());
        assertFalse(p.isDie());
        World.lastRunTime = 700;
        p.doCycle();
        // Two cycles at the later lastRunTime let index 10 finish before isDie is checked.
        p.doCycle();
        assertTrue(p.isDie());
    }

    /**
     * Builds an in-battle Pet with the given id and battle icon; callers set the battle arrays
     * from these.
     */
    private static Pet unit(int id, int icon) {
        Pet p = new Pet();
        p.id = id;
        p.inBattle = true;
        p.setIconIDFromBattle(icon);
        return p;
    }

    @Test
    public void eachTargetOfAHitShowsItsOwnAttributeChanges() throws IOException {
        Pet own = unit(1, 101);
        Battle.battlePet = new Pet[] { own };
        Battle.battleArmy = new Pet[] { unit(1, 201), unit(2, 201) };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] { 1, 1, 0 }); // own unit 1 attacks in place
        out.writeUTF("");
        out.write(new byte[] { 2, -127, -126, 0, 0, 1, 1, 0, 0 }); // enemies 1 and 2: hit, no crit or block
        out.writeInt(-10);
        out.writeInt(-10);
        out.write(new byte[] { 0, 0, 0, 0, 1, 0, 0 }); // their MP and state, round 1, no own changes
        out.write(new byte[] { 1, 12, 2, 13, 16, 0, 0 }); // up: the first 12, the second 13 and 16
        // The parser reads the fields in the order they are written above; one byte too many or
        // too few shifts every later field.
        BattleFilm f = BattleFilm.parseBattleFilm(bytes.toByteArray());
        f.start();
        // Jumping to the mid-attack state and moving the attacker 130 ms, just past its 120 ms key
        // frame, lets the next f.cycle(0) apply the hit without playing the earlier states.
        f.battleState = BattleFilm.STATE_ATTACK_MID;
        own.cartoonPlayer.setAnimateIndex(5); // attack, key frame at 120 ms
        own.cartoonPlayer.loop = false;
        own.cartoonPlayer.cycle(130);
        f.cycle(0);
        int ups = 0;
        // Only ATTR_UP effects are counted. The expected 3 is one value listed for the first
        // target plus two for the second, which shows that each target gets its own list.
        for (Object e : f.players) {
            if (e instanceof AttackEffect && ((AttackEffect) e).type == AttackEffect.ATTR_UP) {
                ups++;
            }
        }
        assertEquals("one up over the first target, two over the second", 3, ups);
    }
}
