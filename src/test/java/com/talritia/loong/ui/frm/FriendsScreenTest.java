/*
 * Plays the friends screen through taps at fixed points of an 800x480 landscape display, with the
 * game logged in by the InGame rule. Each step changes a list in Friends only after the server
 * answers, so the test waits on named() lookups. It then dismisses the answer's message box with
 * closeMessage() before the next tap. The order matters: Borin's request must arrive before
 * Requests is opened, and Dara is deleted before Borin is ignored.
 */
package com.talritia.loong.ui.frm;

import static com.galvoria.loong.AppDriver.pixel;
import static com.galvoria.loong.AppDriver.tap;
import static com.galvoria.loong.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.galvoria.loong.InGame;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Friends;
import com.talritia.loong.ui.frm.data.Friend;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The friends screen against the game server stand-in, as a player uses it: add a friend by name,
 * accept a request, delete a friend, ignore a player; each shows in the lists after the server's
 * answer.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FriendsScreenTest {

    /** The VIP badge's colour (vip_text.png). */
    private static final int BADGE = 0xFFE0A526;

    @Rule
    public InGame game = new InGame();

    @Test
    public void addAcceptDeleteAndIgnoreShowInTheListsAfterTheServersAnswer() throws Exception {
        LoongActivity activity = game.enter();
        waitFor(() -> named(Friends.friendApply, "Borin") != null);

        tap(105, 48); // Friends
        assertNotNull(CommonComponent.getUIPanel().findUIContainer("frmFriend"));
        // Lets the main thread add the screen's name field before the test looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = activity.findViewById(android.R.id.edit);
        name.setText("Dara");
        tap(645, 182); // Add: Dara is the stand-in's, who says yes at once
        waitFor(() -> named(Friends.friends, "Dara") != null);
        // The pixel at (50, 158) in Dara's row must have the badge colour, showing she is drawn
        // with a VIP badge.
        assertEquals("Dara's VIP badge in the list", BADGE, pixel(activity.getWindow().getDecorView(), 50, 158));
        closeMessage();

        tap(275, 98); // Requests
        tap(250, 158); // Borin
        tap(586, 242); // Accept
        // Accepting both adds Borin to the friends and empties the request list.
        waitFor(() -> named(Friends.friends, "Borin") != null && Friends.friendApply.isEmpty());
        closeMessage();

        tap(115, 98); // Friends: Dara, Borin
        tap(250, 158); // Dara
        tap(586, 242); // Delete
        waitFor(() -> named(Friends.friends, "Dara") == null);
        closeMessage();

        // With Dara deleted, Borin now sits at the row point tapped for Dara before.
        tap(250, 158); // Borin
        tap(704, 242); // Ignore
        tap(332, 256); // OK, ignore him
        waitFor(() -> named(Friends.ignores, "Borin") != null);
        assertNull(named(Friends.friends, "Borin"));
        closeMessage();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull("the back key closes the screen", CommonComponent.getUIPanel().findUIContainer("frmFriend"));
        // Runs the main looper so that the screen's closing reaches the view tree before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("and its name field", activity.findViewById(android.R.id.edit));
        assertTrue(game.log().contains("85,18 done"));
    }

    /**
     * Finds the first friend with exactly this name, or returns null. The scan holds
     * World.instance's lock, so another thread holding that lock cannot change the list mid-loop.
     */
    private static Friend named(List<Friend> list, String name) {
        synchronized (World.instance) {
            for (Friend f : list) {
                if (f.getName().equals(name)) {
                    return f;
                }
            }
            return null;
        }
    }

    /** OK on the answer's message box. */
    private static void closeMessage() throws InterruptedException {
        // The answer arrives later, so the test waits for its box, presses OK and expects no box
        // left.
        waitFor(() -> CommonComponent.getUIPanel().getTopMessageDialog() != null);
        tap(400, 256);
        assertNull(CommonComponent.getUIPanel().getTopMessageDialog());
    }
}
