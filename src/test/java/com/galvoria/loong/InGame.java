package com.galvoria.loong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.net.UWAPSegment;
import com.talritia.loong.gamefunction.GameFunction;
import com.torberio.games.xiaojiangtencents.gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The app in a test, in the game: the game server stand-in on a free loopback port and LoongActivity
 * pointed at it; enter() logs the demo account in and enters the last-used server. Ends the app's
 * frame loop and link after the test.
 */
public class InGame extends ExternalResource {

    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    private GameServer server;

    @Override
    protected void after() {
        LoongActivity.isRun = false;
        Utilities.closeConnection();
        try {
            if (server != null) {
                server.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server and the app, logs demo (player Ayla) in and waits for the home function. */
    public void enter() throws Exception {
        server = new GameServer(GameServer.listen(0), new PrintStream(serverLog, true, StandardCharsets.UTF_8));
        server.start();
        ActivityController<LoongActivity> controller = Robolectric.buildActivity(LoongActivity.class);
        // the record store's CSB address wins over the manifest's
        GTVM.saveRMSFile("DB_CSB_ADDRESS", ("socket://127.0.0.1:" + server.getPort()).getBytes(StandardCharsets.UTF_8));
        LoongActivity.isRun = false;
        controller.setup();
        Thread.sleep(6000); // intro and update check
        tap(400, 240); // the title buttons come in
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        GameFunction.getLogo().requestLogin("demo", "123456");
        waitFor(() -> CommonData.loginServerIDIndex >= 0 && CommonComponent.getUIPanel().getTopMessageDialog() == null);
        UWAPSegment.defaultDstId = CommonData.serverNum[CommonData.loginServerIDIndex];
        GameFunction.getLogo().requestLoginGame();
        waitFor(() -> GameFunction.getCurrentFunction() == GameFunction.getHome());
    }

    /** What the server has logged so far. */
    public String log() {
        return serverLog.toString(StandardCharsets.UTF_8);
    }

    /** Waits up to 10 s for the condition. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** A finger down and up at screen pixel (x, y) on the game's view. */
    public static void tap(int x, int y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        World.instance.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        World.instance.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        Thread.sleep(200);
    }
}
