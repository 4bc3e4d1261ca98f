package com.galvoria.loong;

import static com.galvoria.loong.AppDriver.waitFor;
import static org.junit.Assert.assertFalse;

import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.gamefunction.GameFunction;
import com.torberio.game.proxy.GameProxy;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A logout from the SDK while the player is in the game brings the title screen back. */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LogoutTest {

    @Rule
    public final InGame game = new InGame();

    @Test
    public void theSdksLogoutInTheGameReturnsToTheTitleScreen() throws Exception {
        // The player is at the home function before the logout.
        LoongActivity activity = game.enter();

        // what the SDK's logout does (ChannelPlugins.relogin calls it before a new login)
        GameProxy.getInstance().logout(activity, null);
        // Waits because the return to the title happens off the test thread.
        waitFor(() -> GameFunction.getCurrentFunction() == GameFunction.getLogo());
        // The SDK's login state is cleared too.
        assertFalse(TalritiaChannelPlugins.inst().isLogin());
    }
}
