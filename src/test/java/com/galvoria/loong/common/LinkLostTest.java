package com.galvoria.loong.common;

import static com.galvoria.loong.AppDriver.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvoria.loong.AppDriver;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * When the server ends the link of a player in the game, the title screen comes back to log in again;
 * a request the server ends or can't take shows why instead of its wait box.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LinkLostTest {

    @Test
    public void theServerEndingTheLinkInTheGameBringsTheTitleBack() throws Exception {
        // Port 0 takes a free port on loopback only; the 10 s timeout makes accept fail instead of
        // hanging if the app never connects.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            AppDriver.start(server.getLocalPort());
            Socket link = server.accept();
            AppDriver.toTitleButtons();
            // Changed under World.instance's lock, so this does not interleave with other code
            // synchronized on it.
            synchronized (World.instance) {
                CommonData.player.login = true; // as Enter leaves it
                GameFunction.switchToFunction(GameFunction.FUNCTION_HOME);
            }
            waitFor(() -> GameFunction.getCurrentFunction() == GameFunction.getHome());

            // Closing the server's end of the socket is what the client sees as the server ending
            // the link.
            link.close();
            waitFor(() -> GameFunction.getCurrentFunction() == GameFunction.getLogo());
            assertTrue("the title shows at once", GameFunction.getLogo().getNeedInitServerList());
            assertFalse(CommonData.player.login);
            assertNull("no form of the home screen left", CommonComponent.getUIPanel().getTopUI());
            assertNotNull("says why", CommonComponent.getUIPanel().getTopMessageDialog());
        } finally {
            LoongActivity.isRun = false;
            Utilities.closeConnection();
        }
    }

    @Test
    public void aLoginTheServerEndsOrCannotTakeShowsWhyAndTheTitleStaysUsable() throws Exception {
        try {
            try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
                server.setSoTimeout(10000);
                AppDriver.start(server.getLocalPort());
                Socket link = server.accept();
                AppDriver.toTitleButtons();
                loginGivesWayToWhy(link); // the server ends the link during the login
            }
            // The server socket is closed by now, so this login finds nothing listening instead of
            // a link that ends.
            loginGivesWayToWhy(null); // nothing listens at the address now
            assertFalse(CommonData.player.login);
            assertSame(GameFunction.getLogo(), GameFunction.getCurrentFunction());
        } finally {
            LoongActivity.isRun = false;
            Utilities.closeConnection();
        }
    }

    /**
     * The channel's login request opens its wait box; once the server has the request it ends the
     * link (when one is given), and a box with OK stands in the wait box's place; OK closes it.
     */
    private static void loginGivesWayToWhy(Socket link) throws Exception {
        AppDriver.asTap(() -> GameFunction.getLogo().requestLogin("demo", "123456"));
        MessageDialogue wait = CommonComponent.getUIPanel().getTopMessageDialog();
        assertNotNull(wait);
        if (link != null) {
            // Reading one byte waits until the login request has reached the server, so the link
            // ends during the login and not before it is sent.
            link.getInputStream().read();
            link.close();
        }
        // The wait box must be replaced, not just removed: checking for null alone would also pass
        // if no reason box showed.
        waitFor(() -> CommonComponent.getUIPanel().getTopMessageDialog() != wait
                && CommonComponent.getUIPanel().getTopMessageDialog() != null);
        AppDriver.tap(400, 266); // its OK
        waitFor(() -> CommonComponent.getUIPanel().getTopMessageDialog() == null);
    }
}
