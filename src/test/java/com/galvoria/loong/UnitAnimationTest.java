package com.galvoria.loong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.image.CartoonPlayer;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A battle unit's animation time (key frames, loop, end) and its walking and dying. */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class UnitAnimationTest {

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
        c.cycle(100);
        assertTrue(c.indexToMillisecond() < c.getAnimate().getAttackFrameMilliSecond(0));
        c.cycle(30);
        assertEquals(120, c.indexToMillisecond());
        assertFalse(c.die);
        c.cycle(1000);
        assertTrue(c.die);
        assertEquals(340, c.indexToMillisecond()); // held on the last frame

        c.setAnimateIndex(1); // walk 1:120 2:120, looping
        c.loop = true;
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
        assertFalse(p.moveTo(300, 300, 60, false));
        assertEquals(0, p.cartoonPlayer.getAnimateIndex()); // walking left
        assertTrue(p.moveTo(300, 300, 60, false));
        assertArrayEquals(new int[] { 300, 300 }, new int[] { p.getPixelX(), p.getPixelY() });
        assertEquals(2, p.cartoonPlayer.getAnimateIndex()); // waiting

        p.setAttribute((byte) 31, 0);
        p.cartoonPlayer.setAnimateIndex(8); // hit, 300 ms
        p.cartoonPlayer.loop = false;
        World.lastRunTime = 100;
        p.doCycle();
        assertEquals(8, p.cartoonPlayer.getAnimateIndex()); // the hit plays out first
        World.lastRunTime = 250;
        p.doCycle();
        assertEquals(10, p.cartoonPlayer.getAnimateIndex());
        assertFalse(p.isDie());
        World.lastRunTime = 700;
        p.doCycle();
        p.doCycle();
        assertTrue(p.isDie());
    }
}
