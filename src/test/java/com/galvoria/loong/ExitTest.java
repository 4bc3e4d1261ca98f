/*
 * Each test enters the game as the demo player through the InGame rule, sends a back key, taps the
 * dialog's OK at (332, 256) and then reads LoongActivity's static fields, the saved record file
 * and the activities the app started. The second test has Robolectric check that started
 * activities resolve, so opening the exit page fails there, yet the same end state is still
 * required.
 */
package com.galvoria.loong;

import static com.galvoria.loong.AppDriver.tap;
import static com.galvoria.loong.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.galvoria.loong.common.CommonComponent;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Leaving the game: the back key on the home screen asks, and OK saves the UI state (record "ui"),
 * closes the game connection, opens the configured exit page and ends the activity (also where
 * the page's browser is missing).
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ExitTest {

    /**
     * The rule starts the game server before each test and afterwards clears isRun and closes the
     * link and the server, so a test failing midway leaves no frame loop running.
     */
    @Rule
    public InGame game = new InGame();

    @Test
    public void backOnTheHomeScreenThenOkSavesClosesAndOpensTheExitPage() throws Exception {
        LoongActivity activity = game.enter();

        // Only ACTION_DOWN is sent, and the dialog is checked straight away with no wait, so the
        // key's handling must open it within this call.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull("asked first", CommonComponent.getUIPanel().getTopMessageDialog());
        assertTrue(LoongActivity.isRun);
        tap(332, 256); // OK

        // These checks run right after the tap with no polling, so the OK handling must finish
        // within the touch dispatch and the 200 ms pause that tap() adds.
        assertFalse("the frame loop ends", LoongActivity.isRun);
        assertNull(LoongActivity.instance);
        assertTrue(activity.isFinishing());
        // The record store keeps its files under rms in the app's files folder, and the ui record
        // must be exactly 8 bytes long.
        assertEquals("UI state saved", 8, new File(activity.getFilesDir(), "rms/ui").length());
        // Robolectric records started activities instead of launching them; the next one must be
        // the view intent for the exit page.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1:18880/", page.getDataString());
        // The server notices the close on its own thread, so its log is polled for up to the
        // default 10 seconds.
        waitFor(() -> game.log().contains("client closed the connection"));
    }

    @Test
    public void okLeavesAlsoOnADeviceWithoutTheExitPagesBrowser() throws Exception {
        LoongActivity activity = game.enter();
        // With this check on, starting an activity that nothing resolves throws, so OK must still
        // end the loop and save the record although the page cannot open.
        shadowOf(activity.getApplication()).checkActivities(true); // com.android.browser is not here
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(332, 256); // OK

        assertFalse("the frame loop ends", LoongActivity.isRun);
        assertNull(LoongActivity.instance);
        assertEquals("UI state saved", 8, new File(activity.getFilesDir(), "rms/ui").length());
    }
}
