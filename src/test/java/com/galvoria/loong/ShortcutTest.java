/*
 * Builds LoongActivity and reads the last broadcast Robolectric recorded, which must be the
 * launcher's install-shortcut request carrying the app's name, its icon and an intent that opens
 * LoongActivity again.
 */
package com.galvoria.loong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** At its start the game asks the launcher for its desktop shortcut. */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShortcutTest {

    /**
     * Setup starts the game's frame loop; clearing isRun ends it before the next test builds
     * another activity.
     */
    @After
    public void stopApp() {
        LoongActivity.isRun = false;
    }

    @Test
    public void theStartAsksTheLauncherForTheShortcut() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LoongActivity.class).setup();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so other broadcasts during start do not matter as
        // long as the shortcut request comes after them.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(app.getString(com.torberio.R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        // The icon is passed as a resource name, package followed by drawable/icon, not as a
        // bitmap.
        assertEquals(app.getPackageName() + ":drawable/icon", icon.resourceName);
        Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // Only the target class is checked; the intent's action and flags are not.
        assertEquals(LoongActivity.class.getName(), opens.getComponent().getClassName());
    }
}
