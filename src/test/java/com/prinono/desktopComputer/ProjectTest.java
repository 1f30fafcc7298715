/*
 * Drives the project screens under Robolectric against a temporary directory registered as a
 * removable USB volume, and checks the results both on screen and by querying the app's SQLite
 * database directly. Each test opens the Project activity through the main menu and switches tabs
 * with the side buttons. It answers dialogs by clicking their buttons on the latest ShadowDialog.
 * The MountTable flag and CS.filepath are static state that usbDisk sets and restore resets after
 * every test, so a test that never calls usbDisk sees no mounted disk. Chip images come from
 * hex-text resources and are written as binary .Hex files before they are read.
 */
package com.prinono.desktopComputer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinono.desktopComputer.host.Host;
import com.prinono.desktopComputer.host.TabHostShadows;
import com.prinono.desktopComputer.mainProgram.Multichannel;
import com.prinono.desktopComputer.mainProgram.Project;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.usb.USBDiskState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Shadowing USBDiskState, an app class rather than an Android one, requires its package to be
 * listed in instrumentedPackages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
        TabHostShadows.RealActivityGroup.class, TabHostShadows.RealTabActivity.class,
        TabHostShadows.SandboxAuthority.class, ProjectTest.MountTable.class},
        instrumentedPackages = "com.prinono.desktopComputer.utils.usb")
public class ProjectTest {
    // Captured when the test instance is built, so restore can put back the static path that
    // usbDisk overwrites.
    private final String filepath = CS.filepath;

    /** The host's mount table (/proc/mounts): the USB disk is mounted while the test says so. */
    @Implements(USBDiskState.class)
    public static class MountTable {
        /**
         * Static, so the test methods and the shadowed static isMounted share one flag; it stays
         * false until usbDisk sets it.
         */
        static boolean mounted;

        @Implementation
        public static boolean isMounted() {
            return mounted;
        }
    }

    // Resets the two static values that usbDisk changes, so a later test does not start with a
    // mounted disk or a temporary path.
    @After
    public void restore() {
        CS.filepath = filepath;
        MountTable.mounted = false;
    }

    @Test
    public void installFromUsbSetCurrentShowTabsAndEdit() throws Exception {
        // Created with the Hex folder, because copy writes into usb/Hex and fails without it.
        File usb = usbDisk(true);
        copy("crp", usb);
        copy("saa", usb);
        Project project = openProject();
        Activity install = tab(project, R.id.projectInstall);

        // Read all .Hex files of the disk's Hex folder.
        install.findViewById(R.id.readHex).performClick();
        // The confirm button of the file-list dialog; the assertions that follow expect both
        // copied images in the database and one storage-table row each.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_duqu).performClick();
        assertEquals(Language.readSuccess, prompt());
        // column joins the first column of every result row in List.toString form, so two rows
        // read as [CRP01, SAA02].
        assertEquals("[CRP01, SAA02]", column(install, "select project_number from project_details order by 1"));
        assertEquals("[CRP, SAA]", column(install, "select subprojects_name from subprojects_details order by 1"));
        TableLayout projects = install.findViewById(R.id.storageProject);
        assertEquals(2, projects.getChildCount());

        row(projects, "(CRP01)CRP").performClick();
        install.findViewById(R.id.setCurrent).performClick();
        // Setting the selected row as current stores its project number under barcode in the
        // config preferences.
        assertEquals("CRP01", install.getSharedPreferences("config", Context.MODE_PRIVATE).getString("barcode", ""));

        Activity master = tab(project, R.id.masterProjectParam);
        assertEquals("CRP", text(master, R.id.editProjectName));
        assertEquals("60", text(master, R.id.editTestTime));
        Activity son = tab(project, R.id.sonProjectParam);
        // cell(table, 0, 2) is the third TextView of the first row.
        assertEquals("mg/L", cell(son.findViewById(R.id.subprojectsTable), 0, 2));
        Activity curve = tab(project, R.id.curveData);
        assertEquals("5", text(curve, R.id.standardNumber));
        assertEquals("100.00", cell(curve.findViewById(R.id.parameterTable), 4, 1));

        // The keypad takes an expression: 3/2 is saved as 1.5.
        Activity coefficient = tab(project, R.id.compensationCoefficient);
        TableLayout coefficients = coefficient.findViewById(R.id.coefficientTable);
        // Clicking the first coefficient row opens the keypad that the button loop then types
        // into.
        coefficients.getChildAt(0).performClick();
        for (int id : new int[]{R.id.btn3, R.id.btnDivide, R.id.btn2, R.id.btnSave}) {
            coefficient.findViewById(id).performClick();
        }
        assertEquals("[1.5]", column(coefficient, "select sub_coefficient from subprojects_details where project_number = 'CRP01'"));
        // The table's fourth column shows the saved value without the tab being reopened.
        assertEquals("1.5", cell(coefficients, 0, 3));

        // Edit SAA's reference range.
        install = tab(project, R.id.projectInstall);
        editRange(install, "SAA");
        // SQL's || concatenates the two limits with a separator, so a range of 1 to 8 reads back
        // as [1, 8].
        assertEquals("[1, 8]", column(install, "select reference_range_lower_limit || ', ' || upper_limit_reference from reference_range where subprojects_name = 'SAA'"));

        // Import CRP's range and description from 结果说明.xls on the disk.
        WritableWorkbook book = Workbook.createWorkbook(new File(usb, "结果说明.xls"));
        WritableSheet sheet = book.createSheet("1", 0);
        // A header row followed by one data row; the assertion after the import shows the <br> in
        // the description stored as a CRLF line break.
        String[][] cells = {{"name", "low", "high", "description"}, {"CRP", "0.5", "6", "炎症<br>提示"}};
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < 4; c++) {
                sheet.addCell(new Label(c, r, cells[r][c]));
            }
        }
        // jxl buffers the cells until write; close then finishes the file so the app can read it
        // from the disk.
        book.write();
        book.close();
        install.findViewById(R.id.imports).performClick();
        assertEquals(Language.importSuccess, prompt());
        assertEquals("[0.5, 6, 炎症\r\n提示]", column(install, "select reference_range_lower_limit || ', ' || upper_limit_reference || ', ' || result_description from reference_range where subprojects_name = 'CRP'"));

        // Hide SAA02: it leaves the list.
        projects = install.findViewById(R.id.storageProject);
        row(projects, "(SAA02)SAA").performClick();
        install.findViewById(R.id.delete).performClick();
        assertEquals(Language.deleteSuccess, prompt());
        assertEquals(1, projects.getChildCount());
        // The remaining row carries the Language.current suffix because CRP01 was set current
        // earlier.
        assertEquals("(CRP01)CRP" + Language.current, cell(projects, 0, 0));

        // The next test on CRP01 (card in channel 1, the stand-in's curve gives 30.13) applies the coefficient.
        Multichannel screen = Robolectric.buildActivity(Multichannel.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addSampleCard).performClick();
        // Polls for up to 30 seconds, advancing the main looper one second per check, until
        // test_results holds a row; column returns [] while the table is empty.
        Host.waitFor("the result", 30000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !"[]".equals(column(screen, "select results from test_results"));
        });
        // 30.13 times the 1.5 coefficient is 45.195, which matches the expected 45.2 at one
        // decimal place.
        assertEquals("[[45.2]]", column(screen, "select results from test_results"));
    }

    @Test
    public void noUsbDiskOrNoHexFolderGivesThePrompt() throws Exception {
        Project project = openProject();
        Activity install = tab(project, R.id.projectInstall);
        // No usbDisk call here, so MountTable.mounted is false and no volume is registered: both
        // the Hex read and the xls import must ask for a disk.
        install.findViewById(R.id.readHex).performClick();
        assertEquals(Language.pleaseInsertUSBDrive, prompt());
        install.findViewById(R.id.imports).performClick();
        assertEquals(Language.pleaseInsertUSBDrive, prompt());

        // A mounted disk without the Hex folder gets as far as the file lookup and finds nothing.
        usbDisk(false);
        install.findViewById(R.id.readHex).performClick();
        assertEquals(Language.noFilesFound, prompt());
    }

    @Test
    public void installingAnotherProjectKeepsTheEditedRangeOfTheFirst() throws Exception {
        File usb = usbDisk(true);
        copy("crp", usb);
        Activity install = tab(openProject(), R.id.projectInstall);
        readOne(install, "crp.Hex");
        // CRP's range is edited before the second install, so the check below shows that reading
        // saa.Hex left CRP's stored limits at 1 and 8.
        editRange(install, "CRP");

        copy("saa", usb);
        readOne(install, "saa.Hex");
        assertEquals("[1, 8]", column(install, "select reference_range_lower_limit || ', ' || upper_limit_reference from reference_range where subprojects_name = 'CRP'"));
    }

    /** Reads one file from the Hex dialog. */
    private static void readOne(Activity install, String name) {
        install.findViewById(R.id.readHex).performClick();
        Dialog files = ShadowDialog.getLatestDialog();
        ViewGroup group = files.findViewById(R.id.radioGroupId2);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (name.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                group.getChildAt(i).performClick();
            }
        }
        files.findViewById(R.id.btn_save_pop).performClick();
        assertEquals(Language.readSuccess, prompt());
    }

    /** A removable volume on the shadow StorageManager, mounted, at CS.filepath. */
    private static File usbDisk(boolean withHexFolder) throws Exception {
        Path dir = Files.createTempDirectory("usb");
        if (withHexFolder) {
            Files.createDirectory(dir.resolve("Hex"));
        }
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("usb", dir.toFile(), "U disk", Process.myUserHandle(), "mounted")
                        .setIsRemovable(true).build());
        CS.filepath = dir.toString();
        MountTable.mounted = true;
        return dir.toFile();
    }

    /** Writes the chip image kept as hex text (test resources are filtered) as a raw .Hex file. */
    private void copy(String name, File usb) throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/project/" + name + ".hex.txt")) {
            // Two hex digits make one byte, so "0A1F" becomes the bytes 0x0A and 0x1F; an odd
            // trailing digit is dropped because the length is halved with integer division.
            String hex = new String(in.readAllBytes(), "US-ASCII").trim();
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            // The target is usb/Hex/<name>.Hex, so usbDisk must have been called with the Hex
            // folder or this write fails.
            Files.write(new File(usb, "Hex/" + name + ".Hex").toPath(), bytes);
        }
    }

    private static Project openProject() throws Exception {
        // Host.instrument runs before any activity starts; the Project activity is then reached
        // through the main menu's project button.
        Host.instrument();
        return Host.fromMainMenu(R.id.projectBtn, Project.class);
    }

    /** Clicks the side button and returns the tab's activity. */
    private static Activity tab(Project project, int button) {
        project.findViewById(button).performClick();
        Host.waitFor("the tab", 2000, () -> true);
        // The tab content is a child activity of the LocalActivityManager, not a view of Project,
        // so callers look up views on the returned activity.
        return project.getLocalActivityManager().getCurrentActivity();
    }

    /** The text of the prompt shown last; its button closes it. */
    private static String prompt() {
        Host.waitFor("the prompt", 2000, () -> true);
        Dialog d = ShadowDialog.getLatestDialog();
        // The tishi text is read before the click, because the click closes the dialog.
        String text = ((TextView) d.findViewById(R.id.tishi)).getText().toString();
        d.findViewById(R.id.btn_save_pop).performClick();
        return text;
    }

    // Returns the first row whose first cell equals first exactly, including any suffix such as
    // Language.current; no match fails the test with the missing text.
    private static View row(TableLayout table, String first) {
        for (int i = 0; i < table.getChildCount(); i++) {
            if (first.equals(cell(table, i, 0))) {
                return table.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + first);
    }

    private static String cell(TableLayout table, int row, int col) {
        // Assumes each row is a ViewGroup of TextViews; any other child type throws
        // ClassCastException.
        return ((TextView) ((ViewGroup) table.getChildAt(row)).getChildAt(col)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Sets a sub-project's reference range to 1-8 through the update dialog. */
    private static void editRange(Activity install, String subproject) {
        row(install.findViewById(R.id.tableContent), subproject).performClick();
        install.findViewById(R.id.update).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.lowValueEdit)).setText("1");
        ((EditText) edit.findViewById(R.id.tallValueEdit)).setText("8");
        edit.findViewById(R.id.btn_save_pop).performClick();
        assertEquals(Language.saveSuccess, prompt());
    }

    // Opens the app's database file by name from the given context on each call and closes it
    // afterwards. Values are read with getString, so numbers come back in SQLite's text form.
    private static String column(Context context, String sql) {
        SQLiteDatabase db = context.openOrCreateDatabase("DRUGDETECTION.db", 0, null);
        java.util.List<String> values = new java.util.ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        db.close();
        return values.toString();
    }
}
