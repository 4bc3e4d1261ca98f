package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

@RunWith(DeviceRunner.class)
public class GameFunctionTest {

    static class Fn extends GameFunction {
        int inits, releases;
        boolean prepared = true;

        Fn(int id) {
            super(id);
        }

        @Override public void init() { inits++; }
        @Override public void release() { releases++; }
        @Override public boolean isPrepared() { return prepared; }
    }

    @Test
    public void switchReleasesOldAndInitsNewOnceItIsPrepared() {
        Fn a = new Fn(1);
        Fn b = new Fn(2);
        GameFunction.switchToFunction(1);
        GameFunction.applySwitch();
        assertSame(a, GameFunction.getCurrentFunction());
        assertEquals(1, a.inits);

        b.prepared = false;
        GameFunction.switchToFunction(2);
        GameFunction.applySwitch();
        assertSame(a, GameFunction.getCurrentFunction());
        assertEquals(0, a.releases);
        assertEquals(0, b.inits);

        b.prepared = true;
        GameFunction.applySwitch();
        GameFunction.applySwitch();
        assertSame(b, GameFunction.getCurrentFunction());
        assertEquals(1, a.releases);
        assertEquals(1, b.inits);
    }

    @Test
    public void unknownIdKeepsTheCurrentFunction() {
        Fn a = new Fn(3);
        GameFunction.switchToFunction(3);
        GameFunction.applySwitch();
        GameFunction.switchToFunction(1000); // no function has this id
        GameFunction.applySwitch();
        assertSame(a, GameFunction.getCurrentFunction());
        assertEquals(0, a.releases);
    }
}
