package com.galvoria.loong.common;

import static com.galvoria.loong.AppDriver.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvoria.loong.AppDriver;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.talritia.loong.gamefunction.GameFunction;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** When the server ends the link of a player in the game, the title screen comes back to log in again. */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LinkLostTest {

    @Test
    public void theServerEndingTheLinkInTheGameBringsTheTitleBack() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            AppDriver.start(server.getLocalPort());
            Socket link = server.accept();
            AppDriver.toTitleButtons();
            synchronized (World.instance) {
                CommonData.player.login = true; // as Enter leaves it
                GameFunction.switchToFunction(99);
            }
            waitFor(() -> GameFunction.getCurrentFunction() == GameFunction.getHome());

            link.close();
            waitFor(() -> GameFunction.getCurrentFunction() == GameFunction.getLogo());
            assertTrue("the title shows at once", GameFunction.getLogo().getNeedInitServerList());
            assertFalse(CommonData.player.login);
            assertNotNull("says why", CommonComponent.getUIPanel().getTopMessageDialog());
        } finally {
            LoongActivity.isRun = false;
            Utilities.closeConnection();
        }
    }
}
