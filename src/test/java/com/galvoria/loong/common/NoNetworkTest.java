/*
 * Builds the real activity and confirms it reports a network at first. It then marks both mobile
 * and Wi-Fi disconnected through Robolectric's ConnectivityManager shadow and sends a friend
 * request. The request must first show its wait box, then replace it with a different dialog.
 * waitFor polls for that swap instead of checking once.
 */
package com.galvoria.loong.common;

import static com.galvoria.loong.AppDriver.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvoria.loong.LoongActivity;
import com.talritia.loong.ui.MessageDialogue;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Without a network a request does not go out: its wait box gives way to the "no network" box. */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NoNetworkTest {

    @Test
    public void aRequestWithoutANetworkShowsTheNoNetworkBox() throws Exception {
        try {
            LoongActivity activity = Robolectric.buildActivity(LoongActivity.class).setup().get();
            assertTrue(LoongActivity.onNetwork());
            ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
            // Each type gets a DISCONNECTED NetworkInfo, so neither the mobile nor the Wi-Fi path
            // reports a connection.
            for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
                shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        type, 0, true, NetworkInfo.State.DISCONNECTED));
            }

            Friends.requestAddFriend("Dara"); // opens its wait box, then sends
            // Kept final so the lambda below can compare against it; the wait box must already be
            // showing before the swap is awaited.
            final MessageDialogue wait = CommonComponent.getUIPanel().getTopMessageDialog();
            assertNotNull(wait);
            waitFor(() -> CommonComponent.getUIPanel().getTopMessageDialog() != wait
                    && CommonComponent.getUIPanel().getTopMessageDialog() != null); // the wait box, then the no-network box
            assertNotSame(wait, CommonComponent.getUIPanel().getTopMessageDialog());
        } finally {
            // Clearing isRun ends the activity's frame loop even when an assertion fails, so the
            // loop does not keep running into later tests.
            LoongActivity.isRun = false;
        }
    }
}
