package com.torberio.game.proxy.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torberio.games.xiaojiangtencents.server.StandInServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's HTTP services for a test: the stand-in server on a free loopback port with an empty
 * user store, made the JVM's HTTP and HTTPS proxy so that the SDK's fixed hosts reach it; https
 * connections trust its certificate (the default TLS socket factory of HttpsURLConnection).
 */
public class SdkServer extends ExternalResource {
    private StandInServer server;
    private Path users;
    private String proxyHost;
    private String proxyPort;
    private String httpsProxyHost;
    private String httpsProxyPort;
    private SSLSocketFactory tls;

    @Override
    protected void before() throws Throwable {
        // createTempFile only supplies a unique name. The file is deleted so that the server
        // starts with no user store.
        users = Files.createTempFile("signin-users", ".properties");
        Files.delete(users);
        server = StandInServer.withSdkServices(0, users);
        server.start();
        // setProperty returns the earlier value, or null if none, and that value is put back in
        // after().
        proxyHost = System.setProperty("http.proxyHost", "127.0.0.1");
        proxyPort = System.setProperty("http.proxyPort", String.valueOf(server.port()));
        httpsProxyHost = System.setProperty("https.proxyHost", "127.0.0.1");
        httpsProxyPort = System.setProperty("https.proxyPort", String.valueOf(server.port()));
        // The earlier default is kept so that other tests get it back.
        tls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(StandInServer.trustingTls());
    }

    @Override
    protected void after() {
        // the build's own proxy again: no test's HTTP leaves the machine
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
        restore("https.proxyHost", httpsProxyHost);
        restore("https.proxyPort", httpsProxyPort);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls);
        server.stop();
        users.toFile().delete();
    }

    private static void restore(String key, String value) {
        // System.setProperty rejects a null value, so a property that was unset before is cleared
        // instead.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** Runs the main looper until done holds (requests run on background threads); fails after 10 s. */
    public static void await(BooleanSupplier done) {
        // Deadline of 10 s. done is tested before each idle, so a condition already true returns
        // at once.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs what background threads posted to the main looper. The 10 ms sleep gives
            // those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of ending the wait silently.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start an activity, checks that it is cls and creates it. */
    public static <T extends Activity> T awaitStarted(Class<T> cls) {
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep the intent it took. Any earlier started
        // activity still queued would be taken first and fail the class check.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }
}
