/*
 * Puts a channel code into the app's manifest metadata before LoongActivity is built, then checks
 * that its start switched both the JVM's default locale and the activity's resource configuration
 * to Taiwan.
 */
package com.galvoria.loong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** At its start the game takes the locale its version names. */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LocaleTest {

    /**
     * Setup starts the game's frame loop; clearing isRun ends it so it does not carry over into
     * later tests.
     */
    @After
    public void stopApp() {
        LoongActivity.isRun = false;
    }

    @Test
    public void aTaiwanVersionStartsInTraditionalChinese() {
        // The metadata must be in place before setup, because the start reads it.
        Application app = RuntimeEnvironment.getApplication();
        // the channel of a Taiwan build, as its manifest would have it
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL_CODE", "ATW01");
        LoongActivity activity = Robolectric.buildActivity(LoongActivity.class).setup().get();

        // Both the process default and the resources are checked, since text can come from either.
        assertEquals(Locale.TAIWAN, Locale.getDefault());
        assertEquals(Locale.TAIWAN, activity.getResources().getConfiguration().locale);
    }
}
