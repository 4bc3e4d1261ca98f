/*
 * Drives the SDK's sign-in screens and XMLoginProxy against the SdkServer rule, which starts each
 * test with an empty user store. Outcomes are watched through the login-success broadcast and the
 * "config" shared preferences. In each test a registration comes first, so the first broadcast is
 * the registration's and any login checked is the second. The tests cover a refused then accepted
 * password, login by a saved token with no screen, and a refused or unreachable token check that
 * opens the screen refilled with the saved login. They also cover the portrait screens.
 */
package com.torberio.game.proxy.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The sign-in rules: password check on the login screen, login by saved token, saved login refilled, portrait screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SignInRulesTest {
    @Rule
    public SdkServer server = new SdkServer();

    /**
     * Holds every broadcast of the login-success action, in arrival order. Registrations are
     * broadcast too, as register() shows by waiting for one.
     */
    private final List<Intent> logins = new ArrayList<>();
    private SharedPreferences saved;

    @Before
    public void listenForLogins() {
        Context app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                logins.add(intent);
            }
        }, new IntentFilter("com.torberio.game.proxy.loginsuccess"));
        // The SDK's saved settings, from which the token of the last login is read back.
        saved = app.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheSdkMessageAndTheRightOneLogsIn() {
        register("alice_1", "secret12");
        XMLoginLandscapeActivity login = screen(XMLoginLandscapeActivity.class, "alice_1", "secret13");
        login.findViewById(R.id.bt_login_login).performClick();
        String wrong = login.getString(R.string.xm_login_failed_password_error);
        // The refusal shows only as a toast with the SDK's own message. The test awaits it because
        // requests run off the main thread.
        SdkServer.await(() -> ShadowToast.showedToast(wrong));
        assertEquals(1, logins.size()); // the registration's only

        ((EditText) login.findViewById(R.id.et_login_pw)).setText("secret12");
        login.findViewById(R.id.bt_login_login).performClick();
        SdkServer.await(() -> logins.size() == 2);
        Intent ok = logins.get(1);
        assertEquals("200", ok.getStringExtra("err"));
        // The first user in the fresh store gets uid 10001.
        assertEquals("10001", ok.getStringExtra("uid"));
        // The broadcast token and the saved token must match, which is what the next test's token
        // login relies on.
        assertEquals(ok.getStringExtra("token"), saved.getString("token", null));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aSavedTokenLogsInWithoutTheScreenAndAStaleOneOpensItFilledWithTheSavedLogin() {
        register("bob_1", "secret34");
        // Any activity serves as the caller of the login.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String[] user = new String[2];
        // With a valid saved token, the proxy answers through the callback and starts no screen,
        // as the assertions below check.
        XMLoginProxy.getInstance().login(game, (uid, token) -> {
            user[0] = uid;
            user[1] = token;
        }, true);
        SdkServer.await(() -> user[0] != null);
        assertEquals("10001", user[0]);
        assertEquals(saved.getString("token", null), user[1]);
        assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Replaces the saved token with one the server never issued, so the next token login is
        // refused.
        saved.edit().putString("token", "0123456789abcdef").commit();
        XMLoginProxy.getInstance().login(game, (uid, token) -> { }, true);
        XMLoginLandscapeActivity login = SdkServer.awaitStarted(XMLoginLandscapeActivity.class);
        // The refused token is cleared, and the started screen carries the saved name and password
        // as extras.
        assertEquals("", saved.getString("token", ""));
        assertEquals("bob_1", login.getIntent().getStringExtra("username"));
        assertEquals("secret34", login.getIntent().getStringExtra("password"));
        ((android.widget.Button) login.findViewById(R.id.bt_login_login)).performClick();
        SdkServer.await(() -> logins.size() == 2); // logging in ends the proxy's wait for a login
    }

    @Test
    public void aSavedTokenThatCannotBeCheckedOpensTheScreenFilledWithTheSavedLogin() {
        register("carol_1", "secret56");
        // The rule's after() puts the previous HTTPS proxy port back, so this change ends with the
        // test.
        System.setProperty("https.proxyPort", "1"); // the sign-in service can't be reached
        XMLoginProxy.getInstance().login(Robolectric.buildActivity(Activity.class).setup().get(), (uid, token) -> { }, true);
        XMLoginLandscapeActivity login = SdkServer.awaitStarted(XMLoginLandscapeActivity.class);
        assertEquals("carol_1", login.getIntent().getStringExtra("username"));
    }

    @Test
    public void thePortraitScreensRegisterAndLogIn() {
        // Here the portrait registration is the first broadcast, since this test calls no
        // register().
        screen(XMRegistPoraitActivity.class, "carol_1", "secret56").findViewById(R.id.bt_register_reg).performClick();
        SdkServer.await(() -> logins.size() == 1);
        screen(XMLoginPoraitActivity.class, "carol_1", "secret56").findViewById(R.id.bt_login_login).performClick();
        SdkServer.await(() -> logins.size() == 2);
        assertEquals("200", logins.get(1).getStringExtra("err"));
    }

    /** Registers through the registration screen; the SDK saves the login for auto-login. */
    private void register(String name, String password) {
        screen(XMRegistLandscapeActivity.class, name, password).findViewById(R.id.bt_register_reg).performClick();
        SdkServer.await(() -> logins.size() == 1);
        assertEquals("200", logins.get(0).getStringExtra("err"));
    }

    /**
     * Opens the screen with the name and password as the username and password extras; setup()
     * runs it through create, start and resume.
     */
    private <T extends Activity> T screen(Class<T> cls, String name, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("username", name).putExtra("password", password);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
