package com.galvoria.loong;

import static com.galvoria.loong.AppDriver.pixel;
import static com.galvoria.loong.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

            tap(400, 240);
            Thread.sleep(2300);
            assertEquals("Login button", 0xFF2E7D32, pixel(decor, 290, 440));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            LoongActivity.isRun = false; // ends the frame loop
        }
    }
}
