/*
 * Runs the channel plugin's login end to end with the SdkServer rule in place. The plugin opens
 * the SDK login screen; one tap there goes to registration, a second tap registers, and the
 * callback given to login receives the result. Callbacks record into one-element arrays that the
 * anonymous classes can write to, and SdkServer.await polls until a value is set. The first test
 * follows a successful registration to the UserInfo handed to the game. The second lets the
 * registration through, then expects the later lookup's failure reason in onFailed.
 */
package com.talritia.chlplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.talritia.chlplugins.common.UserInfo;
import com.torberio.game.proxy.login.R;
import com.torberio.game.proxy.login.SdkServer;
import com.torberio.game.proxy.login.XMLoginLandscapeActivity;
import com.torberio.game.proxy.login.XMRegistLandscapeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Login through the channel plugin: the SDK's screens, the sign-in services, the user handed to the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SdkLoginTest {
    @Rule
    public SdkServer server = new SdkServer();

    @Test
    public void aNewPlayerRegistersOnTheSdkScreensAndTheGameGetsTheirIdAndToken() {
        // A bare Activity plays the game's part; it goes to onCreate before login, as the game
        // would pass it.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TalritiaChannelPlugins plugins = TalritiaChannelPlugins.inst();
        // Checks that the shared instance is the ChannelPlugins implementation the rest of the
        // test drives.
        assertTrue(plugins instanceof ChannelPlugins);
        plugins.onCreate(game);
        UserInfo[] user = new UserInfo[1];
        plugins.login(game, new IPluginsCallback() {
            public void onSuccess(UserInfo u) {
                user[0] = u;
            }

            public void onFailed(String reason) {
                fail(reason);
            }

            public void onSelfLogin() {
                fail("self login");
            }
        });

        XMLoginLandscapeActivity login = SdkServer.awaitStarted(XMLoginLandscapeActivity.class);
        // No update-failed toast means the update check the login screen makes was answered.
        assertFalse("the update check is answered",
                ShadowToast.showedToast(game.getString(R.string.xm_check_update_failed)));
        login.findViewById(R.id.bt_login_register).performClick();
        XMRegistLandscapeActivity register = SdkServer.awaitStarted(XMRegistLandscapeActivity.class);
        String name = ((EditText) register.findViewById(R.id.et_register_username)).getText().toString();
        // Quick registration pre-fills a name of 4 to 20 word characters, and the test registers
        // with that name unchanged.
        assertTrue("quick registration fills in a name: " + name, name.matches("\\w{4,20}"));
        register.findViewById(R.id.bt_register_reg).performClick();
        SdkServer.await(() -> user[0] != null);

        assertEquals("self_10001", user[0].getUserId());
        // The token handed to the game equals the one saved under "token" in the "config"
        // preferences.
        assertEquals(game.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", null),
                user[0].getToken());
        assertTrue(plugins.isLogin());
        // After success both SDK screens are finishing, so control is back with the game.
        assertTrue(register.isFinishing() && login.isFinishing());
    }

    @Test
    public void aPlayerWhoRegistersButCannotBeLookedUpGetsTheReasonInTheGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TalritiaChannelPlugins plugins = TalritiaChannelPlugins.inst();
        plugins.onCreate(game);
        String[] failed = new String[1];
        plugins.login(game, new IPluginsCallback() {
            public void onSuccess(UserInfo u) {
                fail("logged in");
            }

            public void onFailed(String reason) {
                failed[0] = reason;
            }

            public void onSelfLogin() {
                fail("self login");
            }
        });

        SdkServer.awaitStarted(XMLoginLandscapeActivity.class).findViewById(R.id.bt_login_register).performClick();
        XMRegistLandscapeActivity register = SdkServer.awaitStarted(XMRegistLandscapeActivity.class);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // a request runs at once, its answer waits
        register.findViewById(R.id.bt_register_reg).performClick();
        // Set only after the register click, so the registration request itself has already gone
        // out.
        System.setProperty("https.proxyPort", "1"); // registered, then the SDK's services can't be reached
        SdkServer.await(() -> failed[0] != null);
        assertEquals("can not get xm user id from server", failed[0]);
    }
}
