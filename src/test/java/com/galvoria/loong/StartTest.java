package com.galvoria.loong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talritia.loong.gamefunction.GameFunction;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The program's start: LoongActivity builds the World, which runs the title screen. */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {

    @Test
    public void titleScreenRunsItsIntroAndBringsInTheButtonsOnATap() throws Exception {
        try {
            LoongActivity activity = Robolectric.buildActivity(LoongActivity.class).setup().get();
            View decor = activity.getWindow().getDecorView();
            Thread.sleep(6000); // intro and the update check, which finds no server and goes on
            assertSame(GameFunction.getLogo(), GameFunction.getCurrentFunction());
            assertEquals("background", 0xFF1F3A5F, pixel(decor, 400, 300));

            long t = SystemClock.uptimeMillis();
            World.instance.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 240, 0));
            World.instance.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 400, 240, 0));
            Thread.sleep(2500);
            assertEquals("Login button", 0xFF2E7D32, pixel(decor, 290, 440));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            LoongActivity.isRun = false; // ends the frame loop
        }
    }

    private static int pixel(View decor, int x, int y) {
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        return bmp.getPixel(x, y);
    }
}
