package com.galvoria.loong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvoria.loong.common.Utilities;
import com.torberio.games.xiaojiangtencents.gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.rules.ExternalResource;

/**
 * The app in a test, against the game server stand-in on a free loopback port: start() starts both,
 * enter() also logs the demo account in and enters the last-used server. Ends the app's frame loop
 * and link after the test.
 */
public class InGame extends ExternalResource {

    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    private GameServer server;

    @Override
    protected void after() {
        // The app's frame loop and link end before the server closes.
        LoongActivity.isRun = false;
        Utilities.closeConnection();
        try {
            if (server != null) {
                server.close();
            }
        } catch (Exception e) {
            // Wrapped because after() cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server and LoongActivity with its game link to it. */
    public LoongActivity start() throws IOException {
        // Port 0 takes a free port, and auto-flush lets log() see each line as it is written.
        server = new GameServer(GameServer.listen(0), new PrintStream(serverLog, true, StandardCharsets.UTF_8));
        server.start();
        return AppDriver.start(server.getPort());
    }

    /** Starts both, logs demo (player Ayla) in and waits for the home function. */
    public LoongActivity enter() throws Exception {
        LoongActivity activity = start();
        AppDriver.toTitleButtons();
        // Runs the tasks the title posted to the main looper before the login starts.
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.enterAsDemo();
        return activity;
    }

    /** What the server has logged so far. */
    public String log() {
        return serverLog.toString(StandardCharsets.UTF_8);
    }
}
