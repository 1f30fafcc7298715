/*
 * Drives QualityControlTest, reached from the launcher through Multichannel and MainMenu, in a
 * fresh instrument folder for each test. The tests read the chip with the screen's button and run
 * single or repeated tests. They then check the results table in the app's SQLite database, the SD
 * and CV texts, the records list, searches, paging and the ticket in printer.out.
 * QualityControlTest.dataList and currentSerialNumber are static and are read right after clicks,
 * so each check depends on the click having rebuilt them at once. open must run first, since it
 * sets the folder field.
 */
package com.prinono.desktopComputer.mainProgram.qualityControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.host.Host;
import com.prinono.desktopComputer.mainProgram.MainMenu;
import com.prinono.desktopComputer.mainProgram.Multichannel;
import com.prinono.desktopComputer.mainProgram.historyView.AdvancedInfo;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.algorithm.DrugDetectionCSexthed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Quality control from MainMenu: QC runs with SD and CV, and the QC records tab. */
@RunWith(RobolectricTestRunner.class)
public class QcTest {

    /**
     * Set by open; printTicked and the curve copies read it, so it is null until open has run.
     */
    private File dir;

    /** Start-up to Multichannel, its menu button to MainMenu, and MainMenu's QC button. */
    private QualityControlTest open() throws Exception {
        dir = Host.instrument();
        return Host.fromMainMenu(R.id.qualityControl, QualityControlTest.class);
    }

    /** Reads the stand-in's chip (the CRP01 project) with the screen's own button. */
    private static void readChip(QualityControlTest qc) {
        qc.findViewById(R.id.readIdCardBtn).performClick();
        // The prompt must equal the project name label, a colon and CRP exactly, which shows the
        // chip was read as the CRP project.
        Host.waitFor("the chip read", 20000, () -> prompt().equals(Language.projectName + ":CRP"));
    }

    private static String prompt() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.promptText);
        // Falls back from promptText to tishi, because the screen's dialogs use either id; an
        // empty string means no dialog or neither view.
        t = t == null && d != null ? d.findViewById(R.id.tishi) : t;
        return t == null ? "" : t.getText().toString();
    }

    private static List<String> column(Context context, String sql) {
        List<String> values = new ArrayList<>();
        // Each call opens its own database and keeps only the first column of each row;
        // try-with-resources closes the cursor.
        try (Cursor c = new LiteDatabase(context).openDB().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    private static ListView records(QualityControlTest qc) {
        qc.findViewById(R.id.qualityControlRecordBtn).performClick();
        ListView list = qc.findViewById(R.id.main_listview);
        // populateItems makes the list create its row views so getChildAt can reach them. In the
        // tests below, child 1 pairs with dataList entry 0, so child 0 is not a record row.
        shadowOf(list).populateItems();
        return list;
    }

    /** Prints the ticked records with the records tab's Print button and returns the printer's output. */
    private String printTicked(QualityControlTest qc) throws Exception {
        qc.findViewById(R.id.printLayout).performClick();
        qc.findViewById(R.id.printsBtn).performClick();
        // Waits only until the file exists, not for its length; Host.read decodes it as GB2312.
        Host.waitFor("the ticket", 20000, () -> new File(dir, "printer.out").exists());
        return Host.read(dir, "printer.out");
    }

    @Test
    public void repeatOfThreeGivesSdAndCvAndARecordPrints() throws Exception {
        QualityControlTest qc = open();
        SharedPreferences config = qc.getSharedPreferences("config", Context.MODE_PRIVATE);
        readChip(qc);
        ((EditText) qc.findViewById(R.id.edtRepeatNumber)).setText("3");
        qc.findViewById(R.id.repeatTestBtn).performClick();
        // Task by task, so that each next curve is in the stand-in's file before the app asks for it.
        String[] curves = {"curve30000", "curve25000"};
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        TextView sd = qc.findViewById(R.id.standardDeviation);
        long end = System.currentTimeMillis() + 30000;
        String serial = config.getString("serialNumber", "");
        int saved = 0;
        // Runs one main-looper task at a time instead of idling the whole queue, so the serial
        // number can be checked between tasks. The loop stops once the SD text is filled in.
        while (sd.getText().length() == 0) {
            assertTrue("timed out waiting for the SD", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
            // A new serialNumber preference means a test was saved, so the next curve is copied
            // in. The first test uses the folder's own curve, the first change copies curve30000
            // and the second copies curve25000. After two copies none follow.
            if (!serial.equals(config.getString("serialNumber", "")) && saved < curves.length) {
                serial = config.getString("serialNumber", "");
                Files.copy(Paths.get("src/test/resources/qc", curves[saved++]), new File(dir, "curve").toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }

        List<String> results = column(qc, "select results from test_results order by serial_number");
        // Ordered by serial number, the three results follow the curves in the order they were
        // supplied.
        assertEquals(Arrays.asList("[30.13]", "[50.11]", "[40.11]"), results);
        // The expected SD comes from the app's own method on the same three values, so the text
        // check carries no rounding of its own.
        double expected = DrugDetectionCSexthed.countStandardDeviation(Arrays.asList("30.13", "50.11", "40.11"));
        assertEquals("CRP： " + expected + "\n", sd.getText().toString());
        // CV is SD over mean: the mean of the three is 40.117 and the n−1 standard deviation is
        // 9.990, giving 24.902%.
        assertEquals("CRP： 24.902%\n", ((TextView) qc.findViewById(R.id.VcValueText)).getText().toString());

        ListView list = records(qc);
        assertEquals(3, QualityControlTest.dataList.size());
        // Ticks the first record, which the ticket below must contain.
        list.getChildAt(1).findViewById(R.id.table_item_itemcheckBox1).performClick();
        String first = QualityControlTest.dataList.get(0).get("serialNumber").toString();
        String ticket = printTicked(qc);
        assertTrue(ticket, ticket.contains(first));
        // The ↑ mark is stripped before matching, so the check holds whether or not the listed
        // result carries it.
        assertTrue(ticket, ticket.contains("CRP        " + QualityControlTest.dataList.get(0).get("results").toString().replace("↑", "")));
    }

    @Test
    public void testWithNoProjectInstalledAsksForTheProjectCard() throws Exception {
        QualityControlTest qc = open();
        qc.findViewById(R.id.testBtn).performClick();
        // With no chip read, pressing test opens a project picker; saving it as it stands must ask
        // for the project card and store no result.
        Host.waitFor("the project picker", 20000, () -> ShadowDialog.getLatestDialog().findViewById(R.id.saveBtn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.saveBtn).performClick();
        assertEquals(Language.readItemCard, prompt());
        assertEquals(0, column(qc, "select results from test_results").size());
    }

    @Test
    public void searchByPetNameFindsOnlyThatRecord() throws Exception {
        QualityControlTest qc = open();
        SharedPreferences config = qc.getSharedPreferences("config", Context.MODE_PRIVATE);
        readChip(qc);
        for (int i = 1; i <= 3; i++) {
            qc.findViewById(R.id.testBtn).performClick();
            int n = i;
            // Each test ends with a new serial number. Waiting for the n-th to end in 0n, such as
            // …01 then …02, and for the button to be enabled again keeps the next click from
            // starting before the previous test ends.
            Host.waitFor("result " + i, 20000, () -> config.getString("serialNumber", "").endsWith("0" + n)
                    && qc.findViewById(R.id.testBtn).isEnabled());
        }
        records(qc).getChildAt(1).findViewById(R.id.table_item_itemcheckBox1).performClick();
        qc.findViewById(R.id.seniorBtn).performClick();
        AdvancedInfo info = Host.follow(qc, AdvancedInfo.class, 5000);
        ((EditText) info.findViewById(R.id.petName)).setText("Bobo");
        info.findViewById(R.id.confirmBtn).performClick();
        // Confirming starts a new QualityControlTest from its intent, so every later step uses
        // back instead of qc.
        QualityControlTest back = Host.follow(info, QualityControlTest.class, 5000);

        records(back);
        back.findViewById(R.id.searchBtn).performClick();
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.testPeopleNameExit)).setText("Bobo");
        search.findViewById(R.id.btn_save_pop).performClick();
        // Only the record given the pet name remains, and it is the one whose serial number the
        // screen keeps in currentSerialNumber.
        assertEquals(1, QualityControlTest.dataList.size());
        assertEquals(QualityControlTest.currentSerialNumber, QualityControlTest.dataList.get(0).get("serialNumber"));

        // Query over the whole range after the search: a tick on its third row prints that row.
        back.findViewById(R.id.queryBtn).performClick();
        ListView list = back.findViewById(R.id.main_listview);
        shadowOf(list).populateItems();
        assertEquals(3, QualityControlTest.dataList.size());
        // Child 3 pairs with dataList entry 2, the third record.
        list.getChildAt(3).findViewById(R.id.table_item_itemcheckBox1).performClick();
        assertTrue(printTicked(back).contains(QualityControlTest.dataList.get(2).get("serialNumber").toString()));
    }

    @Test
    public void aRepeatWithNoCountThatFailsLeavesTheNextTestToThePicker() throws Exception {
        QualityControlTest qc = open();
        readChip(qc);
        // The scanned code matches no project and the board sends no curve, so the test fails.
        Host.write(dir, "barcode1", "XYZ");
        new File(dir, "curve").delete();
        ((EditText) qc.findViewById(R.id.edtRepeatNumber)).setText("");
        qc.findViewById(R.id.repeatTestBtn).performClick();
        Host.waitFor("the project picker", 20000, () -> ShadowDialog.getLatestDialog().findViewById(R.id.saveBtn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.saveBtn).performClick();
        // The test button turning enabled again is the sign that the failed run has ended.
        Host.waitFor("the failure", 20000, () -> qc.findViewById(R.id.testBtn).isEnabled());

        qc.findViewById(R.id.testBtn).performClick();
        // The picker must come back for a plain test, which shows that the failed scan left no
        // project selected.
        Host.waitFor("the project picker again", 20000, () -> ShadowDialog.getLatestDialog().findViewById(R.id.saveBtn) != null);
    }

    @Test
    public void aSearchKeepsItsFilterOnTheNextPage() throws Exception {
        QualityControlTest qc = open();
        // Start and end times are set to now; the count of 9 below checks that records lists every
        // inserted row.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        SQLiteDatabase db = new LiteDatabase(qc).openDB();
        // Seven tests of sample S, two pages of six, and two of sample T.
        db.execSQL("insert into subprojects_details (project_number, subprojects_name) values ('P1', 'C')");
        // Serial numbers run 0001 to 0009; rows 1 to 7 get sample S and rows 8 and 9 get sample T.
        for (int i = 1; i <= 9; i++) {
            db.execSQL("insert into test_results (serial_number, project_number, total_project_number, sample_id, results, tc, test_start_time, test_end_time)"
                    + " values (?, 'P1', 'P1', ?, '[3]', '[0.3]', ?, ?)", new Object[]{"000" + i, i <= 7 ? "S" : "T", now, now});
        }
        db.close();

        records(qc);
        assertEquals(9, QualityControlTest.dataList.size());
        qc.findViewById(R.id.searchBtn).performClick();
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.sampleNumExit)).setText("S");
        search.findViewById(R.id.btn_save_pop).performClick();
        // dataList holds all seven S rows across both pages. It still holds seven after next_page
        // rather than nine, which shows that the filter was kept.
        assertEquals(7, QualityControlTest.dataList.size());
        qc.findViewById(R.id.next_page).performClick();
        assertEquals(7, QualityControlTest.dataList.size());
    }
}
