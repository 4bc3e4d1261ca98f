package com.galvoria.loong.common;

import static org.junit.Assert.assertTrue;

import com.galvoria.loong.InGame;
import com.tendcloud.tenddata.TalkingDataGA;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The account login and the entry into the game reach the analytics (the TalkingData stand-in):
 * the two funnel events, the account, its server and the player's level.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AnalyticsTest {

    @Rule
    public final InGame game = new InGame();

    @Test
    public void loginAndEnteringTheGameAreReported() throws Exception {
        game.enter(); // demo (account 1), player Ayla at level 12, on S2 Jade

        // The whole log is searched as one string and given as the message, so a failure shows
        // everything that was reported.
        String events = TalkingDataGA.events.toString();
        // The funnel events are matched by their exact names, so renaming them in the game breaks
        // this test.
        assertTrue(events, events.contains("onEvent 4.账号登陆成功 {}"));
        assertTrue(events, events.contains("account 1 name demo"));
        assertTrue(events, events.contains("account 1 server [1202]S2 Jade"));
        assertTrue(events, events.contains("account 1 level 12"));
        assertTrue(events, events.contains("onEvent 6.进入家园 {}"));
    }
}
