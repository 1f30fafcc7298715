/*
 * Robolectric tests of the History screen at a 1280x800 dp size. Helpers start the app and follow
 * it through Multichannel and MainMenu to History, then write a thyroid project with four
 * sub-projects and three test_results rows straight into the database. The main test pages,
 * filters by date and serial, edits a record in AdvancedInfo, prints, exports to a mounted
 * removable volume, uploads over HL7 by UDP and over HTTP to MakerServer, and deletes. Smaller
 * tests cover the print prompt with nothing ticked, a new query after a ticked row, per-record
 * upload-all, UART frames and a missing reference range.
 */
package com.prinono.desktopComputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.TestResult;
import com.prinono.desktopComputer.host.Host;
import com.prinono.desktopComputer.mainProgram.History;
import com.prinono.desktopComputer.mainProgram.Login;
import com.prinono.desktopComputer.mainProgram.MainMenu;
import com.prinono.desktopComputer.mainProgram.Multichannel;
import com.prinono.desktopComputer.mainProgram.historyView.AdvancedInfo;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.enumeration.Product;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import makerserver.MakerServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class HistoryTest {

    /**
     * One pattern serves both the saved start times and the dates fed to the pickers.
     */
    private static final String DAY = "yyyy-MM-dd";

    /**
     * Read when each test instance is built and written back in restoreProduct, since some tests
     * change the global.
     */
    private final Product product = CS.product;

    @After
    public void restoreProduct() {
        CS.product = product;
    }

    @Test
    public void historyListsSearchesEditsPrintsExportsUploadsAndDeletes() throws Exception {
        // Host.instrument returns the directory where the test later looks for printer.out and
        // ttyS3.out.
        File dir = Host.instrument();
        History history = withResults(open());
        // Three days back, the same date as the third saved record.
        Calendar old = Calendar.getInstance();
        old.add(Calendar.DAY_OF_MONTH, -3);

        // Three records of four sub-project rows each make 12 rows; at 10 rows a page that gives
        // 10 rows on page 1/2 and 2 rows on page 2/2.
        history.findViewById(R.id.btnQuery).performClick();
        assertEquals("1/2", text(history, R.id.Cut1));
        assertEquals(10, rows(history).size());
        history.findViewById(R.id.next_page).performClick();
        assertEquals("2/2", text(history, R.id.Cut1));
        assertEquals(2, rows(history).size());

        // Begin and end both set to the old day leave only the third record's four rows, on one
        // page.
        pickDate(history, R.id.btnBeginDate, old);
        pickDate(history, R.id.btnEndDate, old);
        history.findViewById(R.id.btnQuery).performClick();
        assertEquals("1/1", text(history, R.id.Cut1));
        assertEquals(4, rows(history).size());
        assertEquals("20250301301", ((TextView) rows(history).get(0).findViewById(R.id.table_item_item1)).getText().toString());

        // The range is widened to old..today, and the serial search then narrows it to one
        // record's four rows.
        pickDate(history, R.id.btnBeginDate, old);
        pickDate(history, R.id.btnEndDate, Calendar.getInstance());
        history.findViewById(R.id.searchBtn).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.serialNumExit)).setText("20250301201");
        search.findViewById(R.id.btn_save_pop).performClick();
        assertEquals(4, rows(history).size());
        // Column item11 shows the found record's saved pet name.
        assertEquals("Mimi", ((TextView) rows(history).get(0).findViewById(R.id.table_item_item11)).getText().toString());

        // detail: the first row of the found record, edited and saved
        rows(history).get(0).findViewById(R.id.table_item_itemcheckBox1).performClick();
        // seniorBtn opens AdvancedInfo for the ticked row's record.
        history.findViewById(R.id.seniorBtn).performClick();
        AdvancedInfo info = Host.follow(history, AdvancedInfo.class, 5000);
        assertEquals("20250301201", text(info, R.id.serialNumber));
        // The chart gets data, built from the record's saved curve.
        assertTrue(((LineChart) info.findViewById(R.id.lineChart)).getData() != null);
        ((EditText) info.findViewById(R.id.petName)).setText("Momo");
        // Confirming writes the new pet name back to test_results, which column then reads
        // straight from the database.
        info.findViewById(R.id.confirmBtn).performClick();
        assertEquals("Momo", column(info, "pet_name", "20250301201"));
        // Confirming leads to a new History instance, so the variable is reassigned before it is
        // used again.
        history = Host.follow(info, History.class, 5000);

        // print the selected record: the board stand-in's printer file gets its text
        select(history, "20250301201");
        // printText is clicked before printBtn, the same two-step pattern used below for export,
        // upload and delete.
        history.findViewById(R.id.printText).performClick();
        history.findViewById(R.id.printBtn).performClick();
        File printer = new File(dir, "printer.out");
        // Printing happens asynchronously, so the test waits until printer.out is no longer empty.
        Host.waitFor("the print", 10000, () -> printer.length() > 0);
        String printed = Host.read(dir, "printer.out");
        // The printed text must carry both the serial and the edited pet name.
        assertTrue(printed, printed.contains("20250301201") && printed.contains("Momo"));

        // export all to a USB disk
        File usb = Files.createTempDirectory("usb").toFile();
        // Registers a mounted, removable volume backed by a temp directory, so the export has a
        // USB disk to write to.
        shadowOf(history.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("usb", usb, "USB", UserHandle.getUserHandleForUid(0), "mounted").setIsRemovable(true).build());
        history.findViewById(R.id.exportText).performClick();
        history.findViewById(R.id.exportAllBtn).performClick();
        // Confirms the export in the dialog that exportAllBtn opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_pop).performClick();
        assertEquals(Language.exportComplete, prompt());
        // Exactly one csv file must be written.
        File[] csv = usb.listFiles((d, n) -> n.endsWith(".csv"));
        assertEquals(1, csv.length);
        // Read as GB2312; a different charset would misread any non-ASCII text in the file.
        String exported = new String(Files.readAllBytes(csv[0].toPath()), "GB2312");
        // Export all includes records outside the current search (the first and third) and the
        // edited pet name.
        assertTrue(exported.contains("20250301101") && exported.contains("20250301301") && exported.contains("Momo"));

        // upload the selected record as HL7 to a LIS on this machine, and to the maker's server
        File server = Files.createTempDirectory("maker").toFile();
        MakerServer maker = startMaker(server);
        // Port 0 takes any free UDP port; the 10 s timeout makes receive fail instead of blocking
        // forever.
        try (DatagramSocket lis = new DatagramSocket(0)) {
            lis.setSoTimeout(10000);
            // The HL7 upload is pointed at this loopback UDP port through the config preferences.
            history.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("communicationWay", "HL7")
                    .putString("remoteIp", "127.0.0.1").putString("port", String.valueOf(lis.getLocalPort())).commit();
            history.findViewById(R.id.uploadText).performClick();
            history.findViewById(R.id.uploadBtn).performClick();
            DatagramPacket packet = new DatagramPacket(new byte[8192], 8192);
            // Blocks until one datagram arrives or the timeout throws.
            lis.receive(packet);
            String hl7 = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            // The message must open with an MSH segment and hold the serial, the pet name and the
            // TSH sub-project.
            assertTrue(hl7, hl7.startsWith("MSH") && hl7.contains("20250301201") && hl7.contains("Momo") && hl7.contains("TSH"));
            // The same upload also posts to the maker's server; index 1 is the first message that
            // server stored.
            Host.waitFor("the HTTP upload", 10000, () -> new File(server, "received/receive_Test_info-1.json").exists());
            assertTrue(new String(Files.readAllBytes(new File(server, "received/receive_Test_info-1.json").toPath()), StandardCharsets.UTF_8).contains("20250301201"));

            // delete the selected record
            history.findViewById(R.id.deleteText).performClick();
            history.findViewById(R.id.deleteBtn).performClick();
            // Confirms the deletion in the dialog that deleteBtn opens.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_pop).performClick();
            assertEquals(Language.deleteSuccess, prompt());
            // The deleted record has no row left, so column returns null.
            assertEquals(null, column(history, "pet_name", "20250301201"));
            // 12 rows less the deleted record's 4 leaves 8, all on one page.
            assertEquals(8, rows(history).size());
        } finally {
            // In finally, so the server is stopped and its ports freed even when an assertion
            // fails.
            maker.stop();
        }
    }

    @Test
    public void printWithNothingSelectedGivesThePrompt() throws Exception {
        Host.instrument();
        History history = open();
        history.findViewById(R.id.printText).performClick();
        history.findViewById(R.id.printBtn).performClick();
        // Printing with no row ticked must show the Language.checkPrintData prompt.
        assertEquals(Language.checkPrintData, prompt());
    }

    /** A row ticked in an earlier list must not stop a new date range from being listed. */
    @Test
    public void aNewDateRangeIsListedAfterARowWasTicked() throws Exception {
        Host.instrument();
        History history = withResults(open());
        history.findViewById(R.id.btnQuery).performClick();
        history.findViewById(R.id.next_page).performClick();
        // Ticks the first row of page 2 before the date range changes.
        rows(history).get(0).findViewById(R.id.table_item_itemcheckBox1).performClick();
        pickDate(history, R.id.btnBeginDate, Calendar.getInstance());
        // With the begin date set to today, only the two records saved today remain, 8 rows on one
        // page.
        history.findViewById(R.id.btnQuery).performClick();
        assertEquals("1/1", text(history, R.id.Cut1));
        assertEquals(8, rows(history).size());
    }

    /** Upload all to the maker's server: one message a record, with that record's results only. */
    @Test
    public void uploadAllSendsEachRecordInItsOwnMessage() throws Exception {
        Host.instrument();
        History history = withResults(open());
        history.findViewById(R.id.btnQuery).performClick();
        File server = Files.createTempDirectory("maker").toFile();
        MakerServer maker = startMaker(server);
        try {
            history.findViewById(R.id.uploadText).performClick();
            history.findViewById(R.id.uploadAllBtn).performClick();
            // Confirms upload-all in the dialog that uploadAllBtn opens.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_pop).performClick();
            // Three records give three messages, so the wait is for the third stored file.
            Host.waitFor("three uploads", 20000, () -> new File(server, "received/receive_Test_info-3.json").exists());
        } finally {
            maker.stop();
        }
        for (int i = 1; i <= 3; i++) {
            String body = new String(Files.readAllBytes(new File(server, "received/receive_Test_info-" + i + ".json").toPath()), StandardCharsets.UTF_8);
            Matcher serial = Pattern.compile("\"SerialNumber\":\"(\\d+)\"").matcher(body);
            List<String> serials = new ArrayList<>();
            while (serial.find()) {
                serials.add(serial.group(1));
            }
            // Every SerialNumber in one message must equal its first, four times over: one
            // record's four results per message.
            assertEquals(body, Collections.nCopies(4, serials.get(0)), serials);
        }
    }

    /** HumanMedicalMultichannel (from Login) sends the selected result as frames on the UART line. */
    @Test
    public void uartUploadSendsTheSelectedResult() throws Exception {
        // The product is switched before Host.instrument and start-up, so the app opens on Login.
        CS.product = Product.HumanMedicalMultichannel;
        File dir = Host.instrument();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Login login = Host.follow(main, Login.class, 20000);
        SQLiteDatabase db = new LiteDatabase(login).openDB();
        ContentValues user = new ContentValues();
        user.put("user_name", "admin");
        user.put("password", "123");
        // The user row is inserted directly, so the typed credentials match a stored account.
        db.insert("user", null, user);
        db.close();
        ((EditText) login.findViewById(R.id.editUserName)).setText("admin");
        ((EditText) login.findViewById(R.id.editPassword)).setText("123");
        login.findViewById(R.id.loginBtn).performClick();
        // Logging in leads to Multichannel, from which the history helper opens History.
        History history = withResults(history(Host.follow(login, Multichannel.class, 5000)));
        // UART is chosen only after History is open; the later upload click reads this setting.
        login.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("communicationWay", "UART").commit();
        history.findViewById(R.id.btnQuery).performClick();
        select(history, "20250301201");
        history.findViewById(R.id.uploadText).performClick();
        history.findViewById(R.id.uploadBtn).performClick();
        // ttyS3.out collects the bytes written to that line.
        File uart = new File(dir, "ttyS3.out");
        // One frame is expected for each of the record's four results.
        Host.waitFor("a frame for each of the record's four results", 10000, () -> frames(uart).size() == 4);
        // ISO_8859_1 maps each byte to one char, so the serial's ASCII digits can be found inside
        // binary frame data.
        assertTrue(new String(Files.readAllBytes(uart.toPath()), StandardCharsets.ISO_8859_1).contains("20250301201"));
        // Unescaped, each frame's bytes from the length to the end of the payload add up with its checksum to 0 (mod 0x10000).
        for (byte[] f : frames(uart)) {
            // The checksum is the big-endian 16-bit value in the two bytes before the closing
            // 0xAA; the sum then adds each byte after the opening 0x55. If those bytes add to
            // 0x0123, the checksum must be 0xFEDD, so the total is 0x10000 and the low 16 bits are
            // 0.
            int sum = (f[f.length - 3] & 0xff) << 8 | (f[f.length - 2] & 0xff);
            for (int i = 1; i < f.length - 3; i++) {
                sum += f[i] & 0xff;
            }
            assertEquals(0, sum & 0xffff);
        }
    }

    /** A result whose sub-project has no reference range (the ranges are laid down again at each start) is still listed. */
    @Test
    public void aResultWithoutAReferenceRangeIsListed() throws Exception {
        Host.instrument();
        History history = withResults(open());
        SQLiteDatabase db = new LiteDatabase(history).openDB();
        // Only the CORT reference range is removed; all 12 rows must still be listed, 10 on page
        // 1/2.
        db.delete("reference_range", "subprojects_name = ?", new String[]{"CORT"});
        db.close();
        history.findViewById(R.id.btnQuery).performClick();
        assertEquals("1/2", text(history, R.id.Cut1));
        assertEquals(10, rows(history).size());
    }

    /** The frames written to the line, from 55 to AA, unescaped. */
    private static List<byte[]> frames(File line) {
        List<byte[]> frames = new ArrayList<>();
        java.io.ByteArrayOutputStream frame = new java.io.ByteArrayOutputStream();
        byte[] b;
        try {
            // A file not yet written gives no frames, so the caller's waitFor keeps polling rather
            // than failing.
            b = line.exists() ? Files.readAllBytes(line.toPath()) : new byte[0];
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < b.length; i++) {
            int x = b[i] & 0xff;
            // 0x1B escapes the next byte: 0xE7 stands for 0x55, 0xE8 for 0xAA, and any other byte
            // for 0x1B itself; the escape's second byte is consumed.
            if (x == 0x1B && i + 1 < b.length) {
                int next = b[++i] & 0xff;
                x = next == 0xE7 ? 0x55 : next == 0xE8 ? 0xAA : 0x1B;
            } else if (x == 0x55) {
                frame.reset();
            }
            frame.write(x);
            // The raw byte is tested, so an escaped 0xAA inside the payload (read as 0xE8) does
            // not end the frame.
            if ((b[i] & 0xff) == 0xAA) {
                frames.add(frame.toByteArray());
            }
        }
        return frames;
    }

    /** Three saved results of two dates (today twice, three days ago once) of a four-sub-project panel. */
    private static History withResults(History history) throws Exception {
        Calendar old = Calendar.getInstance();
        old.add(Calendar.DAY_OF_MONTH, -3);
        String today = new SimpleDateFormat(DAY).format(Calendar.getInstance().getTime());
        String before = new SimpleDateFormat(DAY).format(old.getTime());
        // The project and its sub-projects are written before the results that refer to project
        // 6101.
        saveProject(history);
        // Two records start today and one three days ago; the pet names tell them apart in the
        // later checks.
        save(history, "20250301101", today + " 09:00:00", "Bobo");
        save(history, "20250301201", today + " 10:00:00", "Mimi");
        save(history, "20250301301", before + " 11:00:00", "Dodo");
        return history;
    }

    /** From the program's start: Multichannel, its menu button, MainMenu's history button. */
    private static History open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return history(Host.follow(main, Multichannel.class, 20000));
    }

    private static History history(Multichannel multichannel) {
        multichannel.findViewById(R.id.menu).performClick();
        MainMenu menu = Host.follow(multichannel, MainMenu.class, 5000);
        menu.findViewById(R.id.historyBtn).performClick();
        return Host.follow(menu, History.class, 5000);
    }

    /** The maker's server on this machine's ports 80, 443 and 9091, once another test run has let them go. */
    private static MakerServer startMaker(File folder) throws Exception {
        // Retries once a second, 61 tries in all, while the ports are still bound.
        for (int i = 0; ; i++) {
            try {
                return MakerServer.start(folder);
            } catch (java.net.BindException e) {
                // The last BindException is rethrown after 60 sleeps.
                if (i == 60) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    private static void saveProject(Context context) {
        SQLiteDatabase db = new LiteDatabase(context).openDB();
        ContentValues project = new ContentValues();
        project.put("project_name", "Thyroid");
        project.put("project_number", "6101");
        project.put("test_time", 60);
        db.insert("project_details", null, project);
        // Each sub-project gets a detail row with a 0 to 100 detection range and a reference range
        // of 0.5 to 5.
        for (String name : new String[]{"T4", "TSH", "FT4", "CORT"}) {
            ContentValues sub = new ContentValues();
            sub.put("project_number", "6101");
            sub.put("subprojects_name", name);
            sub.put("unit", "ug/dL");
            sub.put("species", 0);
            sub.put("detection_range_lower_limit", 0);
            sub.put("upper_limit_detection", 100);
            db.insert("subprojects_details", null, sub);
            ContentValues range = new ContentValues();
            range.put("subprojects_name", name);
            range.put("reference_range_lower_limit", 0.5);
            range.put("upper_limit_reference", 5);
            db.insert("reference_range", null, range);
        }
        db.close();
    }

    /** A result as the app saves it (Utils.parsingClass of a TestResult into test_results). */
    private static void save(Context context, String serial, String start, String petName) throws Exception {
        TestResult r = new TestResult();
        r.setSerialNumber(serial);
        r.setProjectNumber("6101");
        r.setTotalProjectNumber("H6101");
        // The sample id is S plus the serial from index 8 on, e.g. the last three digits 201 give
        // S201.
        r.setSampleId("S" + serial.substring(8));
        r.setPetName(petName);
        r.setHostName("Lee");
        // The four results and four TC values line up, by index, with the four sub-project names
        // below.
        r.setResults("[2.5,0.31,1.2,4.8]");
        r.setTc("[0.5,0.12,0.8,0.33]");
        r.setRelativeSubprojectName("[\"T4\",\"TSH\",\"FT4\",\"CORT\"]");
        r.setCurveData("[10,20,80,20,10,30,90,30,10]");
        r.setTestStartTime(start);
        // The first 11 characters keep the date and its trailing space, so the end time is that
        // day at 12:00:00.
        r.setTestEndTime(start.substring(0, 11) + "12:00:00");
        SQLiteDatabase db = new LiteDatabase(context).openDB();
        db.insert("test_results", null, Utils.parsingClass(TestResult.class, r));
        db.close();
    }

    private static String column(Context context, String column, String serial) {
        SQLiteDatabase db = new LiteDatabase(context).openDB();
        android.database.Cursor c = db.rawQuery("select " + column + " from test_results where serial_number = ?", new String[]{serial});
        // Null when no row has this serial, as after a deletion.
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return value;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list's rows as laid out (the header row left out). */
    private static List<View> rows(History history) {
        ListView list = history.findViewById(R.id.main_listview);
        // Pending main-looper work runs first; the list creates its child views only during the
        // layout below.
        shadowOf(Looper.getMainLooper()).idle();
        // laid out tall enough for a whole page, as the instrument's screen shows it
        list.measure(View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2400, 2000);
        List<View> rows = new ArrayList<>();
        // Children before getHeaderViewsCount are headers and are skipped.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Ticks each row of the record. */
    private static void select(History history, String serial) {
        for (View row : rows(history)) {
            // Matches on the first column, so each of a record's four rows gets ticked.
            if (serial.equals(((TextView) row.findViewById(R.id.table_item_item1)).getText().toString())) {
                row.findViewById(R.id.table_item_itemcheckBox1).performClick();
            }
        }
    }

    private static void pickDate(History history, int button, Calendar day) {
        history.findViewById(button).performClick();
        // The latest dialog is the picker the button click just opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set work queued by the positive button.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the app's prompt now showing; its OK button closes it. */
    private static String prompt() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails the test when no prompt is showing.
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.tishi)).getText().toString();
        // Closing the prompt means the next getLatestDialog call finds a newer dialog, not this
        // one.
        dialog.findViewById(R.id.btn_save_pop).performClick();
        return text;
    }
}
