package com.galvoria.loong;

import static com.galvoria.loong.AppDriver.pixel;
import static com.galvoria.loong.AppDriver.tap;
import static com.galvoria.loong.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.net.UWAPSegment;
import com.talritia.loong.gamefunction.GameFunction;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The title screen against the game server stand-in: login, the server bar, the server list,
 * Enter into the home function, and a crash report.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameConnectionTest {

    @Rule
    public InGame game = new InGame();

    @Test
    public void loginChooseServerEnterAndCrashReportReachTheServer() throws Exception {
        View decor = game.start().getWindow().getDecorView();
        AppDriver.toTitleButtons();
        shadowOf(Looper.getMainLooper()).idle();
        int background = pixel(decor, 240, 300);

        // the channel login ends in requestLogin (its SDK screen: SdkLoginTest)
        AppDriver.asTap(() -> GameFunction.getLogo().requestLogin("demo", "123456"));
        waitFor(() -> CommonData.loginServerIDIndex == 1 && CommonComponent.getUIPanel().getTopMessageDialog() == null);
        assertEquals("S2 Jade", CommonData.serverName[CommonData.loginServerIDIndex]);
        assertNotEquals("server bar shown", background, pixel(decor, 240, 300));

        tap(405, 283); // the server bar opens the list
        assertNotNull(CommonComponent.getUIPanel().getTopUI());
        tap(400, 290); // third server
        assertEquals(2, CommonData.loginServerIDIndex);
        assertNull(CommonComponent.getUIPanel().getTopUI());

        // Enter's own path asks the channel plugin first; this is what it does once logged in
        UWAPSegment.defaultDstId = CommonData.serverNum[CommonData.loginServerIDIndex];
        AppDriver.asTap(() -> GameFunction.getLogo().requestLoginGame());
        waitFor(() -> GameFunction.getCurrentFunction() == GameFunction.getHome());
        assertEquals("Ayla", CommonData.player.name);
        assertEquals(0x1203, CommonData.account.serverId);
        assertTrue(CommonData.player.login);
        assertTrue(game.log(), game.log().contains("48,1 dst=0x1203"));

        Thread trial = new Thread(() -> {
            throw new IllegalStateException("trial crash");
        }, "GameTrial");
        trial.start();
        trial.join();
        waitFor(() -> game.log().contains("127,127"));
        assertTrue(game.log(), game.log().contains("thread=GameTrial"));
        assertTrue(game.log(), game.log().contains("IllegalStateException: trial crash"));
    }
}
