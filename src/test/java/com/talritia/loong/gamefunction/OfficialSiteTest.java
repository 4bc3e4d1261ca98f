/*
 * Builds the activity and brings the title screen to its buttons. It taps the options fan, then
 * the official-site button, at fixed coordinates on the 800x480 screen. It checks that the
 * frmCSInfo form is open and drawn. A back key sent to World under its lock must then close the
 * form.
 */
package com.talritia.loong.gamefunction;

import static com.galvoria.loong.AppDriver.pixel;
import static com.galvoria.loong.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.View;

import com.galvoria.loong.AppDriver;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The title screen's options fan: its official-site button opens the customer-service form. */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OfficialSiteTest {

    @Test
    public void officialSiteButtonOpensCustomerServiceAndBackClosesIt() throws Exception {
        LoongActivity activity = Robolectric.buildActivity(LoongActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        try {
            AppDriver.toTitleButtons();
            tap(37, 442); // options fan
            // The pause lets the fan finish opening before its button is tapped; the 100 ms after
            // the tap gives the form time to be drawn.
            Thread.sleep(1300);
            tap(128, 442); // official site
            Thread.sleep(100);
            assertNotNull(CommonComponent.getUIPanel().findUIContainer("frmCSInfo"));
            assertEquals("the form's panel", 0xFF2B1B0E, pixel(decor, 400, 420));

            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            // The key is handled while holding the World lock, so it does not interleave with the
            // frame loop that runs while isRun is set.
            synchronized (World.instance) {
                World.instance.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            }
            assertNull(CommonComponent.getUIPanel().findUIContainer("frmCSInfo"));
        } finally {
            LoongActivity.isRun = false; // ends the frame loop
        }
    }
}
