/*
 * Drives the app under Robolectric through two ways of getting a project: reading a reagent card's
 * ID chip image, and downloading a project by its barcode number. It then checks the prompts shown
 * and the rows written to the project tables. Each test prepares files in the instrument folder
 * from Host.instrument() (chip, area_code, barcode1), builds MainActivity and follows it to the
 * screen under test, clicks a button, and polls the latest dialog with waitForPrompt before
 * reading the database through rows. The chip image is built from a hex text resource with a fresh
 * production date. The download test also starts a local MakerServer whose chips folder holds
 * images named by project number.
 */
package com.prinono.desktopComputer;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.host.Host;
import com.prinono.desktopComputer.mainProgram.MainMenu;
import com.prinono.desktopComputer.mainProgram.Multichannel;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.enumeration.Product;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import makerserver.MakerServer;

/** Read a card's ID chip and install its project; unknown barcode; download by number. */
@RunWith(RobolectricTestRunner.class)
public class IdChipTest {

    /**
     * Instrument folder of the current test; start and the Healvet test set it, and readAgain
     * rewrites its chip file between reads.
     */
    private File dir;
    /**
     * Multichannel screen reached from the launcher by start; only tests that call start use it.
     */
    private Multichannel screen;
    /**
     * Set only by the download test and null otherwise, which is why stopServer checks it.
     */
    private MakerServer server;

    /**
     * CS.product is static and the single-test case switches it to Healvet, so after every test it
     * is set back to Multichannel before the server, if any, is stopped.
     */
    @After
    public void stopServer() {
        CS.product = Product.Multichannel;
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void chipReadFromMultichannelInstallsItsProjectAsTheTestReadsIt() throws Exception {
        // One month back keeps the image from being refused as expired; its year, month and day
        // later appear unpadded in start_time, so a month of 3 is expected as "3", not "03".
        LocalDate made = LocalDate.now().minusMonths(1);
        start(chip(made));

        // The first read installs the project and shows its name and barcode in the prompt.
        screen.findViewById(R.id.readIdCard).performClick();
        waitForPrompt(Language.itemName + ": IDTEST");
        assertEquals(Language.barcode + ": IDC01", text(ShadowDialog.getLatestDialog(), R.id.promptText2));
        // Read again: the project's rows are replaced, not doubled.
        ShadowDialog.getLatestDialog().findViewById(R.id.certainlyBtn).performClick();
        // The previous prompt was confirmed just above, so waitForPrompt sees the new prompt
        // rather than the old one still showing.
        screen.findViewById(R.id.readIdCard).performClick();
        waitForPrompt(Language.itemName + ": IDTEST");

        // The rows as Test.queryDataByNumber reads them for project IDC01, with the values of the image.
        assertEquals("[IDC01|IDTEST|0|B2026|180|2|7|1|" + made.getYear() + "-" + made.getMonthValue() + "-" + made.getDayOfMonth() + "]",
                rows("select project_number, project_name, visible, product_batch, test_time, value_algorithm, signal_peak, serum_plasma, start_time from project_details where project_number = ?", "IDC01"));
        // Concentrations and responses are stored as bracketed lists of five points each, keyed by
        // project number.
        assertEquals("[IDT|ng/mL|0|0|0|1|[0.0,5.0,20.0,50.0,100.0]|[0.02,0.1,0.3,0.6,1.0]]",
                rows("select subprojects_name, unit, t_line_choose, curve_no, calculation_formula, sub_coefficient, concentration, response_values from subprojects_details where project_number = ?", "IDC01"));
        // Two signal-peak rows are expected in the order the table returns them: algorithm 0 over
        // 150 to 200 and algorithm 1 over 60 to 110.
        assertEquals("[0|150|200|10, 1|60|110|10]",
                rows("select signal_peak_algorithm, signal_peak_start, signal_peak_end, signal_count from signal_peak_data where project_number = ?", "IDC01"));
        assertEquals("[0|8|0|0]",
                rows("select section_number, processing_method, limiting_conditions, curve_no from sectional_data where project_number = ?", "IDC01"));
        // The reference range is looked up by sub-project name, not project number, so any other
        // project with a sub-project named IDT would add rows here.
        assertEquals("[1.5|9]",
                rows("select reference_range_lower_limit, upper_limit_reference from reference_range where subprojects_name = ?", "IDT"));
    }

    @Test
    public void noChipOneFromAnotherRegionAndAnExpiredOneAreRefusedWithTheAppsPrompts() throws Exception {
        // No chip file is written, and the instrument's area code is 0A for the region check
        // further down.
        start(null, "0A");
        screen.findViewById(R.id.readIdCard).performClick();
        // With no chip file, the read stops at the insert-card prompt.
        waitForPrompt(Language.pleaseInsertDdCard);

        // The image is of area 0 (byte 0x29, read as decimal text); the instrument is of area 0A.
        byte[] chip = chip(LocalDate.now().minusMonths(1));
        // The same image as in the first test, now read on an instrument of another area.
        readAgain(chip);
        waitForPrompt(Language.regionMismatch);

        // A production date four years and one day back must be refused as expired.
        chip = chip(LocalDate.now().minusYears(4).minusDays(1));
        // The area byte is changed so that this read gets past the region check and reaches the
        // expiry check.
        chip[0x29] = 0x10;
        readAgain(chip);
        waitForPrompt(Language.productExpired);
        // Neither refused read left a project row behind.
        assertEquals("[]", rows("select project_number from project_details where project_number = ?", "IDC01"));
    }

    /**
     * Confirms the prompt left by the previous read, replaces the chip file, then reads again;
     * confirming first keeps the stale prompt from being the latest dialog when the next
     * waitForPrompt polls.
     */
    private void readAgain(byte[] chip) throws IOException {
        ShadowDialog.getLatestDialog().findViewById(R.id.certainlyBtn).performClick();
        Files.write(new File(dir, "chip").toPath(), chip);
        screen.findViewById(R.id.readIdCard).performClick();
    }

    @Test
    public void unknownCodeOpensTheSelectionWhereADownloadByNumberInstallsTheProject() throws Exception {
        start(null);
        // The maker's folder holds chip images under chips/, named by project number; it starts
        // empty, so the first lookup fails.
        File maker = Files.createTempDirectory("maker").toFile();
        new File(maker, "chips").mkdirs();
        server = startMaker(maker);

        // A number the maker does not know: the app's own prompt, nothing installed.
        Host.write(dir, "barcode1", "IDC09");
        // Channel 1's board reports the barcode just written to barcode1, which the app does not
        // know, so the selection dialog opens.
        Dialog selection = scanChannelOne();
        selection.findViewById(R.id.btn_download_hex).performClick();
        // A number missing from chips/ ends in the idFail prompt.
        waitForPrompt(Language.idFail);
        assertEquals("[]", rows("select project_number from project_details where project_number = ?", "IDC09"));
        ShadowDialog.getLatestDialog().findViewById(R.id.certainlyBtn).performClick();
        // The selection reopened under the prompt: cancel it and scan again.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only the selection dialog has the download button, so this finds the reopened one
            // among all shown dialogs and cancels it before the next scan.
            if (d.isShowing() && d.findViewById(R.id.btn_download_hex) != null) {
                d.findViewById(R.id.cancelBtn).performClick();
            }
        }

        // Now the maker can serve IDC01 under that name.
        Files.write(new File(maker, "chips/IDC01").toPath(), chip(LocalDate.now().minusMonths(1)));
        Host.write(dir, "barcode1", "IDC01");
        selection = scanChannelOne();
        selection.findViewById(R.id.btn_download_hex).performClick();
        // The installed project appears as the selection's first row, labelled with its number in
        // brackets followed by its name.
        Host.waitFor("the project in the selection", 20000, () -> {
            TableRow row = row(ShadowDialog.getLatestDialog());
            return row != null && "(IDC01)IDTEST".equals(((TextView) row.getChildAt(0)).getText().toString());
        });
        assertEquals("[IDC01|IDTEST|180]", rows("select project_number, project_name, test_time from project_details where project_number = ?", "IDC01"));
        assertEquals("[IDT|ng/mL]", rows("select subprojects_name, unit from subprojects_details where project_number = ?", "IDC01"));
    }

    /** A second curve on the chip and still one name: the named sub-project is installed, and no unnamed one. */
    @Test
    public void aCurveWithoutANameIsNotInstalled() throws Exception {
        byte[] chip = chip(LocalDate.now().minusMonths(1));
        // Byte 0xFF is set to 2 and the 273-byte block at 0x100 is copied right behind itself,
        // giving the image a second block of the same layout; the assertion still expects a single
        // named sub-project row.
        chip[0xFF] = 2;
        System.arraycopy(chip, 0x100, chip, 0x100 + 273, 273);
        start(chip);
        screen.findViewById(R.id.readIdCard).performClick();
        waitForPrompt(Language.itemName + ": IDTEST");
        assertEquals("[IDT|ng/mL]", rows("select subprojects_name, unit from subprojects_details where project_number = ?", "IDC01"));
    }

    @Test
    public void singleTestScreenReadsTheChipAsOneImage() throws Exception {
        // Healvet launches into MainMenu rather than Multichannel, and its single-test screen has
        // its own read button id and prompt wording.
        CS.product = Product.Healvet;
        // start is not used here, so no area_code file is written.
        dir = Host.instrument();
        Files.write(new File(dir, "chip").toPath(), chip(LocalDate.now().minusMonths(1)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainMenu menu = Host.follow(main, MainMenu.class, 20000);
        menu.findViewById(R.id.testButton).performClick();
        com.prinono.desktopComputer.mainProgram.Test test = Host.follow(menu, com.prinono.desktopComputer.mainProgram.Test.class, 20000);

        test.findViewById(R.id.readIDCard).performClick();
        // The prompt text has no space after the colon here, unlike the Multichannel prompt.
        waitForPrompt(Language.projectName + ":IDTEST");
        assertEquals(Language.projectCode + ":IDC01", text(ShadowDialog.getLatestDialog(), R.id.promptText2));
        assertEquals("[IDC01|IDTEST|180]", rows("select project_number, project_name, test_time from project_details where project_number = ?", "IDC01"));
    }

    /**
     * Area 00 is the area the first test reads this image with successfully.
     */
    private void start(byte[] chip) throws Exception {
        start(chip, "00");
    }

    /**
     * Writes the area code, deletes any chip file so that a null chip means none, writes the new
     * image, then launches the app and follows it to Multichannel, waiting up to 20 s.
     */
    private void start(byte[] chip, String areaCode) throws Exception {
        dir = Host.instrument();
        Host.write(dir, "area_code", areaCode);
        new File(dir, "chip").delete();
        if (chip != null) {
            Files.write(new File(dir, "chip").toPath(), chip);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = Host.follow(main, Multichannel.class, 20000);
    }

    /**
     * The test image (mkchip.py --number IDC01 --name IDTEST --batch B2026 --minutes 3 --sub 'IDT|ng/mL|1.5,9|0.5,200',
     * kept as hex text, as test resources are filtered) with its production date (bytes 0x92-0x94: year - 1970, month, day) set.
     */
    private static byte[] chip(LocalDate made) throws Exception {
        // A missing resource gives a null stream, and readAllBytes then throws a
        // NullPointerException; try-with-resources closes the stream otherwise.
        try (InputStream in = IdChipTest.class.getResourceAsStream("/idchip/IDC01.hex.txt")) {
            // Whitespace is removed so that line breaks in the resource do not split hex pairs.
            String hex = new String(in.readAllBytes(), "US-ASCII").replaceAll("\\s", "");
            // Two hex digits per byte; an odd trailing digit would be dropped by the integer
            // division.
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) {
                // Each pair is parsed in base 16, for example "1f" gives 31, and cast to a byte,
                // so "ff" becomes -1.
                b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            // The year is stored as an offset from 1970; the cast keeps only the low 8 bits, so
            // offsets above 127 read back negative in Java.
            b[0x92] = (byte) (made.getYear() - 1970);
            b[0x93] = (byte) made.getMonthValue();
            b[0x94] = (byte) made.getDayOfMonth();
            return b;
        }
    }

    /** The maker's server on its fixed ports; another test run on this machine may hold them for a while. */
    private static MakerServer startMaker(File folder) throws Exception {
        // Retries every 500 ms for up to two minutes; the sleep only runs after a failed attempt,
        // since a successful start returns.
        for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(500)) {
            try {
                return MakerServer.start(folder);
            } catch (IOException e) {
                // Only a port already in use is retried; any other I/O error, or a bind failure
                // after the deadline, is thrown at once.
                if (!(e instanceof BindException) || System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    /** Clicks channel 1's scan button; the board answers with barcode1, an unknown code opens the selection dialog. */
    private Dialog scanChannelOne() {
        // The list is measured and laid out at 1280 by 800 so that its first row view exists for
        // getChildAt(0).
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1280, 800);
        list.getChildAt(0).findViewById(R.id.addSampleCard).performClick();
        // The dialog counts as open once its optionalProject table has a first row.
        Host.waitFor("the selection dialog", 20000, () -> row(ShadowDialog.getLatestDialog()) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Null when there is no dialog, it is hidden, it has no optionalProject table, or the table is
     * empty; otherwise returns the first row.
     */
    private static TableRow row(Dialog d) {
        TableLayout t = d == null || !d.isShowing() ? null : d.findViewById(R.id.optionalProject);
        return t == null || t.getChildCount() == 0 ? null : (TableRow) t.getChildAt(0);
    }

    /**
     * Polls for up to 20 s until the latest dialog is showing with exactly this text in promptText
     * and a visible confirm button.
     */
    private static void waitForPrompt(String text) {
        Host.waitFor("the prompt " + text, 20000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && text.equals(text(d, R.id.promptText))
                    && d.findViewById(R.id.certainlyBtn).getVisibility() == View.VISIBLE;
        });
    }

    /**
     * Null when the view is missing or not a TextView, so a comparison against it fails instead of
     * throwing.
     */
    private static String text(Dialog d, int id) {
        View v = d.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /**
     * Opens the app database through LiteDatabase, runs the query with one argument, and renders
     * the result as a list string: columns joined by | and rows by ", ", for example
     * "[0|150|200|10, 1|60|110|10]"; no rows gives "[]", and a NULL column shows as "null".
     */
    private static String rows(String sql, String arg) {
        SQLiteDatabase db = new LiteDatabase(RuntimeEnvironment.getApplication()).openDB();
        List<String> rows = new ArrayList<>();
        // The Java 9 resource form closes both the cursor and the database opened just above.
        try (db; Cursor c = db.rawQuery(sql, new String[]{arg})) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows.toString();
    }
}
