/*
 * Robolectric tests drive the DrugDetection batch screen end to end. openBatchTest starts the app,
 * follows it to MainMenu, reads the chip through ReadIdCard, expects project CRP01 and opens
 * BatchTest. The tests add samples with buttons, edit one through the detail dialog, run
 * incubations by advancing the main looper's clock, and check batch_testing and test_results
 * through raw SQL counts. setUp swaps the global CS.product and tearDown puts it back, so other
 * tests keep their own.
 */
package com.prinono.desktopComputer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.host.Host;
import com.prinono.desktopComputer.mainProgram.BatchTest;
import com.prinono.desktopComputer.mainProgram.MainMenu;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.enumeration.Product;
import com.prinono.desktopComputer.utils.testAndReadIdCard.ReadIdCard;
import com.prinono.desktopComputer.utils.testAndReadIdCard.ReadIdCardCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatchTestTest {

    private Product product;

    @Before
    public void setUp() throws Exception {
        // The static product is saved so tearDown can restore it after the test changes it.
        product = CS.product;
        CS.product = Product.DrugDetection;
        Host.instrument();
    }

    @After
    public void tearDown() {
        CS.product = product;
    }

    /** Start-up to MainMenu, the project installed from the chip, MainMenu's batch button to BatchTest. */
    private BatchTest openBatchTest() {
        // setup() drives the activity to the resumed state, which starts the app's start-up flow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainMenu menu = Host.follow(main, MainMenu.class, 20000);
        // A one-element array lets the anonymous callback store its result where the test can read
        // it.
        String[] read = {null};
        new ReadIdCard(new ReadIdCardCall() {
            public void readSuccess(String projectName, String barcode) {
                read[0] = barcode;
            }

            public void readFailure(String message) {
                read[0] = message;
            }
        }, menu, menu.getSharedPreferences("config", Context.MODE_PRIVATE));
        // Polls until either callback fires; a failure message then fails the assertEquals with
        // that message shown.
        Host.waitFor("the chip", 20000, () -> read[0] != null);
        assertEquals("CRP01", read[0]);
        menu.findViewById(R.id.batchTest).performClick();
        return Host.follow(menu, BatchTest.class, 5000);
    }

    /** Clicks the check box of the queue's row (0 is the first sample; the list's child 0 is its header). */
    private static void check(BatchTest batch, int row) {
        ListView list = batch.findViewById(R.id.main_listview);
        // Running the main looper's pending work lets the list build its child views before they
        // are indexed.
        shadowOf(Looper.getMainLooper()).idle();
        // row + 1 skips the header, which is child 0 of the list.
        list.getChildAt(row + 1).findViewById(R.id.table_item_itemcheckBox1).performClick();
    }

    /**
     * Returns the first column of the first row, so each query passed in must select a single
     * count.
     */
    private static int count(Context context, String sql) {
        SQLiteDatabase db = new LiteDatabase(context).openDB();
        Cursor c = db.rawQuery(sql, null);
        c.moveToNext();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    private static String shownResult(BatchTest batch) {
        TableLayout table = batch.findViewById(R.id.resultTableLayout);
        // Empty when no result is shown; otherwise the text of the second cell of the first row.
        return table.getChildCount() == 0 ? "" : ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(1)).getText().toString();
    }

    @Test
    public void twoQueuedSamplesRunAfterIncubation() {
        BatchTest batch = openBatchTest();
        batch.findViewById(R.id.addSampleBtn).performClick();
        batch.findViewById(R.id.addSampleBtn).performClick();
        // Each addSampleBtn click adds one queue row.
        assertEquals(2, count(batch, "select count(*) from batch_testing"));

        check(batch, 0);
        // With the first row ticked, seniorInfoBtn opens the dialog whose name field and save
        // button are used next.
        batch.findViewById(R.id.seniorInfoBtn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.nameText)).setText("李四");
        ShadowDialog.getLatestDialog().findViewById(R.id.saveBtn).performClick();
        // Saving writes the typed name into exactly one queue row.
        assertEquals(1, count(batch, "select count(*) from batch_testing where name = '李四'"));

        check(batch, 0);
        batch.findViewById(R.id.incubateBtn).performClick();
        // Advances the main looper's clock 16 s after the first incubation click, before both rows
        // are ticked and incubation is started again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        check(batch, 0);
        check(batch, 1);
        batch.findViewById(R.id.incubateBtn).performClick();

        // Another 45 s on the clock, then polls until the first result shown starts with 30.13.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        Host.waitFor("the first result", 20000, () -> shownResult(batch).startsWith("30.13"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // Both results must be saved and the shown result must still start with 30.13.
        Host.waitFor("the second result", 20000, () -> count(batch, "select count(*) from test_results") == 2
                && shownResult(batch).startsWith("30.13"));
        // The name entered in the dialog reaches the saved result as detection_name.
        assertEquals(1, count(batch, "select count(*) from test_results where detection_name = '李四'"));
        // Samples with saved results are removed from the queue table.
        assertEquals(0, count(batch, "select count(*) from batch_testing"));
    }

    @Test
    public void incubateWithNoSampleChosenIsPrompted() {
        BatchTest batch = openBatchTest();
        batch.findViewById(R.id.addSampleBtn).performClick();
        // Incubating with no row ticked shows a prompt instead; its tishi text must equal
        // Language.checkSingleData.
        batch.findViewById(R.id.incubateBtn).performClick();
        assertEquals(Language.checkSingleData,
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tishi)).getText().toString());
    }
}
