package com.prinono.desktopComputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prinono.desktopComputer.host.Host;
import com.prinono.desktopComputer.mainProgram.Multichannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;

import makerserver.MakerServer;

@RunWith(RobolectricTestRunner.class)
public class MakerServicesTest {
    private MakerServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private File serve(String version) throws Exception {
        File folder = Files.createTempDirectory("maker").toFile();
        new File(folder, "app").mkdirs();
        Host.write(folder, "app/Multichannel.apk", "apk");
        Host.write(folder, "app/Multichannel.apk.version", version);
        server = MakerServer.start(folder);
        return folder;
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void startUpSendsTheDeviceAndDownloadsANewerApp() throws Exception {
        File folder = serve("9.9.9");
        Host.write(Host.instrument(), "machine_number", "87654321");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.follow(main, Multichannel.class, 20000);

        File sent = new File(folder, "received/receive_device_info-1.json");
        Host.waitFor("the device information", 10000, sent::exists);
        JSONObject info = JSON.parseObject(new String(Files.readAllBytes(sent.toPath()), "UTF-8"));
        assertTrue(info.toJSONString(), info.toJSONString().contains("\"MachineCode\":\"87654321\""));

        Host.waitFor("the download", 10000, () -> downloads().getRequestCount() > 0);
        assertEquals("https://storage.vendor.example/Mutichannel/Multichannel.apk",
                shadowOf(downloads().getRequest(0)).getUri().toString());
    }

    @Test
    public void anAppThatIsNotNewerIsNotDownloaded() throws Exception {
        File folder = serve("0.1");
        Host.instrument();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.follow(main, Multichannel.class, 20000);
        Host.waitFor("the version check", 10000, () -> {
            try {
                return new String(Files.readAllBytes(new File(folder, "received/requests.log").toPath())).contains("HEAD");
            } catch (Exception e) {
                return false;
            }
        });
        Thread.sleep(500);
        shadowOf(main.getMainLooper()).idle();
        assertEquals(0, downloads().getRequestCount());
    }
}
