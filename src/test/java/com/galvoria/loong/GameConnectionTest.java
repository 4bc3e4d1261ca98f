package com.galvoria.loong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.net.UWAPSegment;
import com.talritia.loong.gamefunction.GameFunction;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;
import com.torberio.games.xiaojiangtencents.gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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

    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    private GameServer server;

    @After
    public void stopApp() throws Exception {
        // the app's statics outlive the test in this sandbox: stop its frame loop and link
        LoongActivity.isRun = false;
        Utilities.closeConnection();
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void loginChooseServerEnterAndCrashReportReachTheServer() throws Exception {
        server = new GameServer(GameServer.listen(0), new PrintStream(serverLog, true, StandardCharsets.UTF_8));
        server.start();
        ActivityController<LoongActivity> controller = Robolectric.buildActivity(LoongActivity.class);
        // the record store's CSB address wins over the manifest's
        GTVM.saveRMSFile("DB_CSB_ADDRESS", ("socket://127.0.0.1:" + server.getPort()).getBytes(StandardCharsets.UTF_8));
        LoongActivity.isRun = false;
        View decor = controller.setup().get().getWindow().getDecorView();
        Thread.sleep(6000); // intro and update check
        tap(400, 240); // the title buttons come in
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        int background = pixel(decor, 240, 300);

        // the channel login ends in requestLogin; its SDK screen is another issue's
        GameFunction.getLogo().requestLogin("demo", "123456");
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
        GameFunction.getLogo().requestLoginGame();
        waitFor(() -> GameFunction.getCurrentFunction() == GameFunction.getHome());
        assertEquals("Ayla", CommonData.player.name);
        assertEquals(0x1203, CommonData.account.serverId);
        assertTrue(CommonData.player.login);
        assertTrue(log(), log().contains("48,1 dst=0x1203"));

        Thread game = new Thread(() -> {
            throw new IllegalStateException("trial crash");
        }, "GameTrial");
        game.start();
        game.join();
        waitFor(() -> log().contains("127,127"));
        assertTrue(log(), log().contains("thread=GameTrial"));
        assertTrue(log(), log().contains("IllegalStateException: trial crash"));
    }

    private String log() {
        return serverLog.toString(StandardCharsets.UTF_8);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private static void tap(int x, int y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        World.instance.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        World.instance.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        Thread.sleep(200);
    }

    private static int pixel(View decor, int x, int y) {
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        return bmp.getPixel(x, y);
    }
}
