package com.galvoria.loong;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.net.UWAPSegment;
import com.talritia.loong.gamefunction.GameFunction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the app in a test as a player would: start, touches, the title screen, entering the game. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts LoongActivity with its game link to 127.0.0.1:port (the record store's address wins). */
    public static LoongActivity start(int port) {
        ActivityController<LoongActivity> controller = Robolectric.buildActivity(LoongActivity.class);
        // Written before setup(), because the start reads the game server's address from the
        // record store, and the stored address wins.
        GTVM.saveRMSFile("DB_CSB_ADDRESS", ("socket://127.0.0.1:" + port).getBytes(StandardCharsets.UTF_8));
        LoongActivity.isRun = false;
        return controller.setup().get();
    }

    /** Waits out the title's intro and update check, then taps: its buttons come in (the title may be left then). */
    public static void toTitleButtons() throws InterruptedException {
        // 6 s covers the title's intro and its update check, and 2.5 s after the tap lets the
        // buttons come in.
        Thread.sleep(6000);
        tap(400, 240);
        Thread.sleep(2500);
    }

    /** From the title's buttons, logs in as demo (Ayla) and enters the game server the title chose. */
    public static void enterAsDemo() throws InterruptedException {
        asTap(() -> GameFunction.getLogo().requestLogin("demo", "123456"));
        // Both must hold: a login server was chosen, and the login's wait box has closed.
        waitFor(() -> CommonData.loginServerIDIndex >= 0 && CommonComponent.getUIPanel().getTopMessageDialog() == null);
        // Addresses the requestLoginGame frame to the server the title chose.
        UWAPSegment.defaultDstId = CommonData.serverNum[CommonData.loginServerIDIndex];
        asTap(() -> GameFunction.getLogo().requestLoginGame());
        waitFor(() -> GameFunction.getCurrentFunction() == GameFunction.getHome());
    }

    /**
     * Runs a request as a tap runs it, under the World's lock: the reply's handler, which takes
     * that lock, comes after the request's wait box (requestLoginGame opens it after sending).
     */
    public static void asTap(Runnable request) {
        // The World's lock is held while the request runs, so the reply's handler waits for it.
        synchronized (World.instance) {
            request.run();
        }
    }

    /** A finger down and up at the screen pixel. */
    public static void tap(int x, int y) throws InterruptedException {
        // Down and up share the down time t, and the up comes 60 ms later.
        long t = SystemClock.uptimeMillis();
        World.instance.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        World.instance.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the frame loop time to handle the touch before the caller goes on.
        Thread.sleep(200);
    }

    /** Waits up to 10 s for the condition. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 10);
    }

    /**
     * Waits up to the seconds for the condition, read between two frames: under the World's lock,
     * which the frame loop and the link's handlers hold while they change the game's state.
     */
    public static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The long 1000L keeps the product from overflowing int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            synchronized (World.instance) {
                // Checked at least once, even when seconds is 0.
                if (condition.getAsBoolean()) {
                    return;
                }
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The lock is free while sleeping, so frames and handlers can run between checks.
            Thread.sleep(50);
        }
    }

    /** A frame as the server writes it: int 6 + body length, int sender, byte main, byte sub, body. */
    public static byte[] frame(int from, int main, int sub, byte[] body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The length counts what follows it: 4 bytes of sender, 1 of main, 1 of sub, then the
        // body; a 3-byte body gives 9.
        out.writeInt(6 + body.length);
        out.writeInt(from);
        out.writeByte(main);
        out.writeByte(sub);
        out.write(body);
        return bytes.toByteArray();
    }

    /** The segment as the link reads that frame. */
    public static UWAPSegment incoming(int from, int main, int sub, byte[] body) throws IOException {
        // Parsed with UWAPSegment.read, so the test sees the frame as the link does.
        return UWAPSegment.read(new DataInputStream(new ByteArrayInputStream(frame(from, main, sub, body))));
    }

    /** The colour of a pixel of the view as drawn now. */
    public static int pixel(View view, int x, int y) {
        // The whole view is drawn into a bitmap of its size, so x and y must lie inside the view.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp.getPixel(x, y);
    }
}
