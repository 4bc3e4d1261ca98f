/*
 * Each test builds LoongActivity with no game server, sleeps through the title's intro and update
 * check, taps the centre and then reads screen pixels or files, so the results depend on those
 * fixed sleeps. The first test checks the background and Login button colours, the second serves a
 * package over local HTTP and has the title download it, and the third points the update check at
 * a resource list that is not gzip. Every test clears isRun in a finally block so its frame loop
 * stops even when an assertion fails.
 */
package com.galvoria.loong;

import static com.galvoria.loong.AppDriver.asTap;
import static com.galvoria.loong.AppDriver.pixel;
import static com.galvoria.loong.AppDriver.tap;
import static com.galvoria.loong.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.activity.CheckUpdateActivity;
import com.talritia.loong.ui.activity.UpgradeActivity;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;
import com.torberio.games.xiaojiangtencents.server.CdnService;
import com.torberio.games.xiaojiangtencents.server.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
            // The check compares an exact ARGB value read from the decor view as drawn by native
            // graphics.
            assertEquals("background", 0xFF1F3A5F, pixel(decor, 400, 300));

            tap(400, 240);
            Thread.sleep(2300);
            assertEquals("Login button", 0xFF2E7D32, pixel(decor, 290, 440));
            // Idling the main looper runs the tasks the title posted to the main thread, so they
            // do not run into the next test.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            LoongActivity.isRun = false; // ends the frame loop
        }
    }

    /** The title's package download, given the package's address, fetches it into the upgrade folder. */
    @Test
    public void thePackageDownloadFetchesThePackage() throws Exception {
        // The body's length goes in the headers, and the download counts as done once the file
        // reaches that length.
        byte[] apk = "a package".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which port() reads back for the address.
        StandInServer server = new StandInServer(0).route("/apk/", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            Robolectric.buildActivity(LoongActivity.class).setup().get();
            Thread.sleep(6000);
            tap(400, 240);
            Thread.sleep(2300);
            // The download starts under the World's lock, the way a tap would start it.
            asTap(() -> GameFunction.getLogo().download("http://127.0.0.1:" + server.port() + "/apk/2.apk"));
            File file = new File(UpgradeActivity.saveFileName);
            // The file grows while the download writes it, so its length is polled instead of read
            // once.
            waitFor(() -> file.length() == apk.length);
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            LoongActivity.isRun = false; // ends the frame loop
            server.stop();
        }
    }

    /** A CDN whose list is not gzip: the update check gives up after its retries and the title takes the tap. */
    @Test
    public void aResourceListThatIsNotGzipEndsTheUpdateCheck() throws Exception {
        // A plain text list, which fails when the update check reads it as gzip.
        byte[] list = "logo.png=10\n".getBytes(StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(0).route(CdnService.PATH, exchange -> {
            exchange.sendResponseHeaders(200, list.length);
            exchange.getResponseBody().write(list);
            exchange.close();
        });
        server.start();
        // CDN is a static field, so its old value is kept here and restored in finally for later
        // tests.
        String cdn = CheckUpdateActivity.CDN;
        try {
            LoongActivity activity = Robolectric.buildActivity(LoongActivity.class).setup().get();
            // It is set after setup but before the 6-second wait, so the update check is expected
            // to read it during that wait.
            CheckUpdateActivity.CDN = "http://127.0.0.1:" + server.port() + "/";
            Thread.sleep(6000);
            tap(400, 240);
            Thread.sleep(2300);
            // The Login button's colour shows that the title went on after the check gave up.
            assertEquals("Login button", 0xFF2E7D32, pixel(activity.getWindow().getDecorView(), 290, 440));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            LoongActivity.isRun = false; // ends the frame loop
            CheckUpdateActivity.CDN = cdn;
            server.stop();
        }
    }
}
