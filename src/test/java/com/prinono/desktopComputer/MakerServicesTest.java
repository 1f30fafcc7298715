/*
 * Checks the app's calls to the maker's services against a local MakerServer serving a temporary
 * folder. At start-up the app posts the device information and downloads the app only when the
 * served version is newer. From the system settings, it uploads a day's log file. serve lays out
 * the folder and starts the server; each test then launches the app and polls the received/ files
 * in that folder and the shadowed DownloadManager's queue.
 */
package com.prinono.desktopComputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prinono.desktopComputer.host.Host;
import com.prinono.desktopComputer.host.TabHostShadows;
import com.prinono.desktopComputer.mainProgram.Multichannel;
import com.prinono.desktopComputer.mainProgram.Settings;
import com.prinono.desktopComputer.utils.fileUtils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;

import makerserver.MakerServer;

/**
 * Real tab host and activity group behaviour lets Settings open its system tab as a child
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
        TabHostShadows.RealActivityGroup.class, TabHostShadows.RealTabActivity.class,
        TabHostShadows.SandboxAuthority.class})
public class MakerServicesTest {
    // Set by serve, which every test calls first, so stopServer does not check it for null.
    private MakerServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    // Builds a maker folder holding an app file and its version text, starts the server on it, and
    // returns the folder for reading what the app sent.
    private File serve(String version) throws Exception {
        File folder = Files.createTempDirectory("maker").toFile();
        new File(folder, "app").mkdirs();
        Host.write(folder, "app/Multichannel.apk", "apk");
        Host.write(folder, "app/Multichannel.apk.version", version);
        server = MakerServer.start(folder);
        return folder;
    }

    // Shadow of the application's DownloadManager, through which queued download requests can be
    // counted and read.
    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void startUpSendsTheDeviceAndDownloadsANewerApp() throws Exception {
        // 9.9.9 is served as newer than the app, so a download is expected.
        File folder = serve("9.9.9");
        Host.write(Host.instrument(), "machine_number", "87654321");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.follow(main, Multichannel.class, 20000);

        // Received uploads are saved under received/ with a running number, so the first device
        // report ends in -1.
        File sent = new File(folder, "received/receive_device_info-1.json");
        Host.waitFor("the device information", 10000, sent::exists);
        JSONObject info = JSON.parseObject(new String(Files.readAllBytes(sent.toPath()), "UTF-8"));
        assertTrue(info.toJSONString(), info.toJSONString().contains("\"MachineCode\":\"87654321\""));

        Host.waitFor("the download", 10000, () -> downloads().getRequestCount() > 0);
        // The queued request points at the app file's fixed remote address, not at the local
        // server.
        assertEquals("https://storage.vendor.example/Mutichannel/Multichannel.apk",
                shadowOf(downloads().getRequest(0)).getUri().toString());
    }

    @Test
    public void anAppThatIsNotNewerIsNotDownloaded() throws Exception {
        // 0.1 is served, so the check must not queue a download.
        File folder = serve("0.1");
        Host.instrument();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.follow(main, Multichannel.class, 20000);
        // The version check is made with a HEAD request; the log may not exist yet, hence false on
        // any error.
        Host.waitFor("the version check", 10000, () -> {
            try {
                return new String(Files.readAllBytes(new File(folder, "received/requests.log").toPath())).contains("HEAD");
            } catch (Exception e) {
                return false;
            }
        });
        // Gives the app time to act on the answer and runs pending main-thread work before
        // counting, so a late download request would still be seen.
        Thread.sleep(500);
        shadowOf(main.getMainLooper()).idle();
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void aDaysLogFilesAreUploaded() throws Exception {
        File folder = serve("0.1");
        // The log folder lives outside the temporary folders, so the finally block removes it.
        File day = new File(FileUtils.LOGS_PATH, "2026-12-01");
        day.mkdirs();
        Host.write(day, "app.log", "log line");
        try {
            Host.instrument();
            Settings settings = Host.fromMainMenu(R.id.installBtn, Settings.class);
            settings.findViewById(R.id.systemSettings).performClick();
            // The system settings run as a child activity inside Settings, reached through its
            // LocalActivityManager.
            Activity system = settings.getLocalActivityManager().getCurrentActivity();

            system.findViewById(R.id.uploadLog).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((RadioButton) ((RadioGroup) dialog.findViewById(R.id.radioGroupId)).getChildAt(0)).setChecked(true);
            // The first radio option was chosen just above, before saving.
            dialog.findViewById(R.id.btn_save_pop).performClick();

            // Uploaded logs arrive under received/, named by request number and the log file's
            // name.
            File sent = new File(folder, "received/receive_device_logo-1-app.log");
            Host.waitFor("the log file", 10000, sent::exists);
            assertEquals("log line", new String(Files.readAllBytes(sent.toPath()), "UTF-8"));
        } finally {
            for (String made : new String[]{FileUtils.LOGS_PATH, FileUtils.TEMP_LOGS_PATH}) {
                try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(new File(made).toPath())) {
                    // Reverse path order deletes files before the folders that hold them.
                    files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
                }
            }
        }
    }
}
