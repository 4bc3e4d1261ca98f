/*
 * Runs the SDK's sign-in server and the game server as rules and walks a new player from the title
 * tap through SDK registration, the game's login, server choice and entry into the home function.
 * After each step it checks the client's static CommonData against the game server's log. The last
 * part crashes a fresh thread and expects both a crash report in the server log and the handler
 * installed beforehand to receive the same throwable, so the game's handler must pass the crash on
 * to the one it replaced.
 */
package com.galvoria.loong;

import static com.galvoria.loong.AppDriver.pixel;
import static com.galvoria.loong.AppDriver.tap;
import static com.galvoria.loong.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.gamefunction.GameFunction;
import com.torberio.game.proxy.login.R;
import com.torberio.game.proxy.login.SdkServer;
import com.torberio.game.proxy.login.XMLoginLandscapeActivity;
import com.torberio.game.proxy.login.XMRegistLandscapeActivity;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The join a new player goes through, against the sign-in and game server stand-ins: the title's
 * tap, the SDK's sign-in, the game's login with the SDK's user, the server bar and list, Enter into
 * the home function; then a crash report, after which the crash goes on to the system's handler.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameConnectionTest {

    @Rule
    public SdkServer sdk = new SdkServer();

    @Rule
    public InGame game = new InGame();

    @Test
    public void signInChooseServerEnterAndCrashReportReachTheServer() throws Exception {
        // A one-slot array lets the lambda record the throwable; the handler is set before the
        // game starts so the game finds it as the existing handler.
        Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e); // the system's, before the game's
        LoongActivity activity = game.start();
        View decor = activity.getWindow().getDecorView();
        AppDriver.toTitleButtons(); // the tap opens the SDK's login screen
        // The colour is sampled before sign-in so the later check can tell that the server bar was
        // drawn over this spot.
        int background = pixel(decor, 240, 300);

        SdkServer.awaitStarted(XMLoginLandscapeActivity.class).findViewById(R.id.bt_login_register).performClick();
        SdkServer.awaitStarted(XMRegistLandscapeActivity.class).findViewById(R.id.bt_register_reg).performClick();
        SdkServer.await(() -> TalritiaChannelPlugins.inst().isLogin());
        // Index 1 is the server the login reply picks, and the dialog check makes sure the login's
        // wait box has closed before the log is read.
        waitFor(() -> CommonData.loginServerIDIndex == 1 && CommonComponent.getUIPanel().getTopMessageDialog() == null);
        // The server logs each frame it receives; this line is the game's login carrying the SDK's
        // user and channel.
        assertTrue(game.log(), game.log().contains("16,72 dst=0x1001 login: name=self_10001 channel=self"));
        // The game sends the SDK's token, kept in the config preferences, as the account password.
        assertEquals(activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", null),
                CommonData.account.password);
        assertEquals("S2 Jade", CommonData.serverName[CommonData.loginServerIDIndex]);
        assertNotEquals("server bar shown", background, pixel(decor, 240, 300));

        // The screen is 800 by 480 dp at mdpi, so dp and pixels match and these coordinates are
        // screen pixels.
        tap(405, 283); // the server bar opens the list
        assertNotNull(CommonComponent.getUIPanel().getTopUI());
        // Picking a server both sets the index and closes the list, leaving no top UI.
        tap(400, 290); // third server
        assertEquals(2, CommonData.loginServerIDIndex);
        assertNull(CommonComponent.getUIPanel().getTopUI());

        tap(400, 367); // Enter
        waitFor(() -> GameFunction.getCurrentFunction() == GameFunction.getHome());
        // After the third server was chosen, both the account's server id and the destination of
        // the 48,1 frame must be 0x1203.
        assertEquals(0x1203, CommonData.account.serverId);
        assertTrue(CommonData.player.login);
        assertTrue(game.log(), game.log().contains("48,1 dst=0x1203"));

        // The crash runs on its own thread so the test thread survives it, and join makes sure the
        // handler has run before the log is polled.
        Thread trial = new Thread(() -> {
            throw new IllegalStateException("trial crash");
        }, "GameTrial");
        trial.start();
        trial.join();
        // The report arrives as a 127,127 frame whose text names the thread and the exception.
        waitFor(() -> game.log().contains("127,127"));
        assertTrue(game.log(), game.log().contains("thread=GameTrial"));
        assertTrue(game.log(), game.log().contains("IllegalStateException: trial crash"));
        // The handler installed first got the same exception, which shows the crash goes on after
        // the report.
        assertEquals("trial crash", handedOn[0].getMessage());
    }
}
