/*
 * Runs the title screen's resource update check against a local HTTP server that serves a
 * temporary folder as the CDN, then checks the update list rules on their own. The first test
 * serves a changed logo.png and an exact copy of the bundled free.png, and points
 * CheckUpdateActivity.CDN at the server. It then waits for list.index in
 * ResourcePackage.resourcePath and expects only the changed file there, read back through the
 * activity. The other two tests pin down UpdateList.different and the bundled gzip listindex of
 * name=size lines.
 */
package com.talritia.loong.ui.activity;

import static com.galvoria.loong.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.net.GZIP;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;
import com.torberio.games.xiaojiangtencents.server.CdnService;
import com.torberio.games.xiaojiangtencents.server.StandInServer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The resource update check of the title screen against a CDN, and the list rules it rests on. */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class UpdateCheckTest {
    /**
     * Relative to the working folder, this supplies both the free.png the CDN serves and the
     * listindex read by the last test.
     */
    private static final Path BUNDLED = Paths.get("src/main/assets/240x320");

    @Test
    public void aChangedFileIsDownloadedAndThenReadInsteadOfTheBundledOne() throws Exception {
        Path cdn = Files.createTempDirectory("cdn");
        byte[] logo = "a new logo".getBytes(StandardCharsets.UTF_8);
        Files.write(cdn.resolve("logo.png"), logo);
        // An exact copy keeps free.png's size equal to its bundled list entry, so the check has no
        // reason to fetch it.
        Files.write(cdn.resolve("free.png"), Files.readAllBytes(BUNDLED.resolve("free.png")));
        // Port 0 lets the system pick a free port, and server.port() gives the one chosen.
        StandInServer server = new StandInServer(0).route(CdnService.PATH, new CdnService(cdn));
        server.start();
        try {
            LoongActivity activity = Robolectric.buildActivity(LoongActivity.class).setup().get();
            CheckUpdateActivity.CDN = "http://127.0.0.1:" + server.port() + "/";
            File downloaded = new File(ResourcePackage.resourcePath, "logo.png");
            // The test takes the written list.index as the sign that the check has finished, and
            // the file assertions below rely on it.
            waitFor(() -> new File(ResourcePackage.resourcePath, "list.index").exists());
            assertArrayEquals(logo, Files.readAllBytes(downloaded.toPath()));
            assertTrue("unchanged files stay bundled", !new File(ResourcePackage.resourcePath, "free.png").exists());
            // The stream must give the downloaded logo's bytes, so a downloaded file takes the
            // place of the bundled asset of the same name.
            try (InputStream in = activity.getAssetStream("/logo.png")) {
                assertArrayEquals(logo, in.readAllBytes());
            }
        } finally {
            LoongActivity.isRun = false; // ends the frame loop
            server.stop();
            // Runs whatever is still queued on the main looper once the loop and the server are
            // stopped.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theRemoteListNamesNewAndResizedFilesOnly() {
        UpdateList local = new UpdateList();
        local.addItem("a.png", "10");
        local.addItem("b.png", "20");
        local.addItem("gone.png", "5");
        UpdateList remote = new UpdateList();
        remote.addItem("a.png", "10");
        remote.addItem("b.png", "21");
        remote.addItem("c.png", "30");
        // a.png keeps size 10 and is left out, b.png goes from 20 to 21, and c.png is new.
        // gone.png is only in the local list and is not named, and the order follows the remote
        // list.
        assertEquals(Arrays.asList("b.png", "c.png"), local.different(remote));
    }

    @Test
    public void theBundledListNamesEveryBundledImageWithItsSize() throws Exception {
        String[] lines = new String(GZIP.inflate(Files.readAllBytes(BUNDLED.resolve("listindex"))), StandardCharsets.UTF_8)
                .split("\n");
        List<Path> files;
        // listindex itself is skipped, and sorting paths in one folder sorts by file name, so line
        // i must match file i.
        try (var s = Files.list(BUNDLED).filter(p -> !p.endsWith("listindex")).sorted()) {
            files = s.toList();
        }
        assertEquals(files.size(), lines.length);
        for (int i = 0; i < lines.length; i++) {
            assertEquals(files.get(i).getFileName() + "=" + Files.size(files.get(i)), lines[i]);
        }
    }
}
