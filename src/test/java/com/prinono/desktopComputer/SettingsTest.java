/*
 * Exercises the settings tabs end to end under Robolectric. Each test reaches the Settings
 * activity through the main menu and opens one tab. It answers that tab's dialogs, then checks
 * preferences, files written under the instrument directory, started intents or shadowed system
 * services. A dialog is taken as the latest ShadowDialog once it is showing. USB disks are
 * temporary directories registered as removable volumes on the shadow StorageManager, and the app
 * and firmware files placed on them drive the upgrade paths.
 */
package com.prinono.desktopComputer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinono.desktopComputer.host.Host;
import com.prinono.desktopComputer.host.TabHostShadows;
import com.prinono.desktopComputer.mainProgram.MainMenu;
import com.prinono.desktopComputer.mainProgram.Multichannel;
import com.prinono.desktopComputer.mainProgram.Settings;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.bluetooth.BleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
        TabHostShadows.RealActivityGroup.class, TabHostShadows.RealTabActivity.class,
        TabHostShadows.SandboxAuthority.class})
public class SettingsTest {

    // The instrument directory from Host.instrument, kept so that text and the firmware test can
    // read the files written there.
    private File dir;
    private Settings settings;

    /** From MainActivity to Multichannel, its menu button to MainMenu, the settings button, then the tab button. */
    private Activity openTab(int button) throws Exception {
        // JUnit builds a new instance for each test, so instrument runs at most once per test even
        // if openTab is called again.
        if (dir == null) {
            dir = Host.instrument();
        }
        settings = Host.fromMainMenu(R.id.installBtn, Settings.class);
        settings.findViewById(button).performClick();
        // The tab is a child activity of the LocalActivityManager, which is why tests find its
        // views on the returned activity rather than on settings.
        return settings.getLocalActivityManager().getCurrentActivity();
    }

    /** A file the board stand-in wrote (UTF-8). */
    private String text(String name) throws Exception {
        // Trimmed, so a trailing newline in the file does not break the equality checks.
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8).trim();
    }

    private static AlertDialog dialog() {
        // Waits up to five seconds for a showing dialog, since some dialogs appear only after
        // background work; the cast fails if the latest dialog is not an AlertDialog.
        Host.waitFor("a dialog", 5000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void registeringWritesNameAndAddressToTheInstrument() throws Exception {
        Activity about = openTab(R.id.institution);
        about.findViewById(R.id.register).performClick();
        AlertDialog register = dialog();
        ((EditText) register.findViewById(R.id.text_zhuname)).setText("新华医院");
        ((EditText) register.findViewById(R.id.text_adress)).setText("长江路1号");
        ((Button) register.findViewById(R.id.btn_save_pop)).performClick();

        SharedPreferences config = about.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The preferences change only after the board answers, so the test polls for the name
        // before checking the address and the two files.
        Host.waitFor("the board's reply", 10000, () -> "新华医院".equals(config.getString("institutionName", "")));
        assertEquals("长江路1号", config.getString("institutionAddress", ""));
        assertEquals("新华医院", text("institution_name"));
        assertEquals("长江路1号", text("institution_address"));
    }

    @Test
    public void lisSettingsSavedAsHl7AreWhatTheUploadReads() throws Exception {
        Activity lis = openTab(R.id.lis_his);
        lis.findViewById(R.id.btnSelectway).performClick();
        AlertDialog way = dialog();
        ((RadioButton) way.findViewById(R.id.Radio3)).setChecked(true);
        ((Button) way.findViewById(R.id.btn_save_pop)).performClick();
        ((EditText) lis.findViewById(R.id.editRemoteIp)).setText("127.0.0.1");
        ((EditText) lis.findViewById(R.id.editPort)).setText("6601");
        // Radio3 selects HL7, as the assertion shows; the save confirmation is dismissed before
        // the preferences are read.
        lis.findViewById(R.id.save).performClick();
        ((Button) dialog().findViewById(R.id.btn_save_pop)).performClick();

        SharedPreferences config = lis.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertEquals("HL7", config.getString("communicationWay", ""));
        assertEquals("127.0.0.1", config.getString("remoteIp", ""));
        assertEquals("6601", config.getString("port", ""));
    }

    @Test
    public void confirmingTheBaudRateAndThenTheWayKeepsBoth() throws Exception {
        // With 9600 stored, confirming the baud dialog unchanged must keep 9600, and then
        // confirming the way dialog without a choice must show UDP and leave the rate alone.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("baudrate", "9600").commit();
        Activity lis = openTab(R.id.lis_his);
        lis.findViewById(R.id.btnSelect).performClick();
        ((Button) dialog().findViewById(R.id.btn_save_pop)).performClick();
        assertEquals("9600", ((Button) lis.findViewById(R.id.btnSelect)).getText().toString());
        lis.findViewById(R.id.btnSelectway).performClick();
        ((Button) dialog().findViewById(R.id.btn_save_pop)).performClick();
        assertEquals("UDP", ((Button) lis.findViewById(R.id.btnSelectway)).getText().toString());
    }

    @Test
    public void aBluetoothWriteStartsATest() throws Exception {
        Activity lis = openTab(R.id.lis_his);
        // The switch is toggled before saving, so both saves go through the Bluetooth path.
        lis.findViewById(R.id.bluetoothSwitch).performClick();
        // The first save binds the Bluetooth service, the second opens its GATT server.
        for (int i = 0; i < 2; i++) {
            lis.findViewById(R.id.save).performClick();
            ((Button) dialog().findViewById(R.id.btn_save_pop)).performClick();
        }
        // The GATT server is a private field of the service, so it is read by reflection from the
        // static CS.mbleService.
        BluetoothGattServer server = ReflectionHelpers.getField(CS.mbleService, "gattServer");
        BluetoothGattCharacteristic written = server.getService(BleService.SERVICE_UUID).getCharacteristic(BleService.CHARACTERISTIC_UUID);
        // Simulates a one-byte write of 1 to the characteristic with request id 1, no prepared
        // write, a response required and offset 0. One response and a Test activity started with
        // startTest true are expected.
        shadowOf(server).notifyOnCharacteristicWriteRequest(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                1, written, false, true, 0, new byte[]{1});
        assertEquals(1, shadowOf(server).getResponses().size());
        Intent test = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.prinono.desktopComputer.mainProgram.Test.class.getName(), test.getComponent().getClassName());
        assertTrue(test.getBooleanExtra("startTest", false));
    }

    @Test
    public void switchingTheLanguageChangesTheNextScreen() throws Exception {
        Activity system = openTab(R.id.systemSettings);
        // The English label confirms the starting language before Radio1 is chosen.
        assertEquals("System settings", ((TextView) settings.findViewById(R.id.systemSettings)).getText().toString());
        system.findViewById(R.id.languageBtn).performClick();
        AlertDialog languages = dialog();
        ((RadioButton) languages.findViewById(R.id.Radio1)).setChecked(true);
        ((Button) languages.findViewById(R.id.btn_save_pop)).performClick();
        system.findViewById(R.id.certainlyBtn).performClick();

        // Confirming the language returns to MainMenu, whose labels now come out in Chinese.
        MainMenu menu = Host.follow(system, MainMenu.class, 5000);
        assertEquals("系统设置", ((TextView) menu.findViewById(R.id.installBtn)).getText().toString());
    }

    /** A removable volume on the shadow StorageManager, as an inserted USB disk. */
    private File usbDisk() throws Exception {
        // Each call creates a new temporary directory and adds another mounted, removable volume
        // for it.
        File usb = Files.createTempDirectory("usb").toFile();
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("usb", usb, "USB", UserHandle.of(0), "mounted")
                .setIsRemovable(true).build());
        return usb;
    }

    @Test
    public void firmwareOnTheUsbDiskIsSentInPacketsUntilTheBoardIsDone() throws Exception {
        File usb = usbDisk();
        new File(usb, "FIA_update").mkdir();
        byte[] arm = new byte[1500];
        byte[] boot = new byte[300];
        // Fixed seeds make the file contents, and so their MD5 sums, the same on every run.
        new Random(1).nextBytes(arm);
        // Two ARM packets, numbered 1 and 2; the BOOT file's MD5 begins with a 0 digit.
        new Random(11).nextBytes(boot);
        Files.write(new File(usb, "FIA_update/LPC1756.bin").toPath(), arm);
        Files.write(new File(usb, "FIA_update/LPC1756_BOOT.bin").toPath(), boot);
        Activity system = openTab(R.id.systemSettings);
        system.findViewById(R.id.jianceup).performClick();
        ((Button) dialog().findViewById(R.id.btn_save_pop)).performClick();

        // Polls the tishi text of the latest dialog for up to 20 seconds until it reads
        // upgradeSuccess.
        Host.waitFor("the board's done", 20000, () -> Language.upgradeSuccess.equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tishi)).getText().toString()));
        byte[] sent = Files.readAllBytes(new File(dir, "firmware.out").toPath());
        // The expected output is the 1500 ARM bytes followed by the 300 BOOT bytes, 1800 in all
        // and in that order.
        byte[] both = Arrays.copyOf(arm, 1800);
        System.arraycopy(boot, 0, both, 1500, 300);
        assertArrayEquals(both, sent);
    }

    @Test
    public void firmwareUpgradeWithoutTheFilesIsPrompted() throws Exception {
        // The disk has no FIA_update folder, so neither firmware file exists.
        usbDisk();
        Activity system = openTab(R.id.systemSettings);
        system.findViewById(R.id.jianceup).performClick();
        ((Button) dialog().findViewById(R.id.btn_save_pop)).performClick();
        // A new dialog replaces the confirmation, so dialog() is called again to read its prompt.
        assertEquals(Language.lackUpgradeFile, ((TextView) dialog().findViewById(R.id.tishi)).getText().toString());
    }

    /** An app file of the given version on a USB disk. */
    private File usbApk(String version) throws Exception {
        File apk = new File(usbDisk(), "Multichannel.apk");
        // Only the two zip signature bytes are written; the version comes from the package manager
        // shadow, keyed by the file path.
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        PackageInfo info = new PackageInfo();
        info.versionName = version;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        return apk;
    }

    @Test
    public void aNewerAppOnTheUsbDiskIsHandedToTheInstaller() throws Exception {
        File apk = usbApk("9.0");
        Activity about = openTab(R.id.institution);
        about.findViewById(R.id.systemUpgrade).performClick();

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Besides starting an ACTION_VIEW intent typed as an APK, the app records the archive's
        // path under upgradePath in config.
        assertEquals(apk.getPath(), about.getSharedPreferences("config", Context.MODE_PRIVATE).getString("upgradePath", ""));
    }

    @Test
    public void anOlderAppOnTheUsbDiskIsRefused() throws Exception {
        File apk = usbApk("0.9");
        Activity about = openTab(R.id.institution);
        about.findViewById(R.id.systemUpgrade).performClick();
        // The older version is rejected with the notDetectedVersion prompt.
        assertEquals(Language.notDetectedVersion, ((TextView) dialog().findViewById(R.id.tishi)).getText().toString());
    }

    @Test
    public void aListedWifiNetworkIsConnectedWithItsPassword() throws Exception {
        ScanResult lab = new ScanResult();
        lab.SSID = "Lab";
        lab.capabilities = "[WPA2-PSK-CCMP][ESS]";
        lab.level = -50;
        // Each context has its own WifiManager shadow: the screen's scan and its WifiUtil see the same network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setScanResults(Arrays.asList(lab));
        Activity page = openTab(R.id.wifiSettings);
        WifiManager wifi = page.getSystemService(WifiManager.class);
        // Set again on the page's own WifiManager, which is the one whose configurations are
        // checked below.
        shadowOf(wifi).setScanResults(Arrays.asList(lab));
        ListView list = page.findViewById(R.id.wifiItem);
        // The scan result reaches the list asynchronously, so the list is ready once its adapter
        // holds the one network.
        Host.waitFor("the scan", 5000, () -> list.getAdapter().getCount() == 1);
        // performItemClick needs a row view, which the adapter builds here for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog connect = dialog();
        assertEquals("Lab", ((TextView) connect.findViewById(R.id.popupWifiName)).getText().toString());
        ((EditText) connect.findViewById(R.id.wifiPassword)).setText("secret12");
        ((Button) connect.findViewById(R.id.connection)).performClick();

        int id = shadowOf(wifi).getLastEnabledNetwork().first;
        WifiConfiguration added = shadowOf(wifi).getWifiConfiguration(id);
        // WifiConfiguration expects the SSID and the pre-shared key in double quotes, so the app
        // must add them.
        assertEquals("\"Lab\"", added.SSID);
        assertEquals("\"secret12\"", added.preSharedKey);
        // The second value of the pair is the disableOthers flag that was passed to enableNetwork.
        assertTrue(shadowOf(wifi).getLastEnabledNetwork().second);
    }
}
