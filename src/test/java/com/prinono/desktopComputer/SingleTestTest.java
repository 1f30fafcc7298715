/*
 * Runs the Test screen under Robolectric with the product switched to DrugDetection, reaching it
 * from the launcher through MainMenu in a fresh instrument folder. The first test reads a chip and
 * an ID card, which the app takes from files in that folder, then runs a test. It checks the
 * stored database row, the result table, the chart and the printer output file. The second test
 * checks the prompt shown when the barcode file is empty. setUp saves the static CS.product and
 * tearDown restores it, so later tests in the same process see their original product.
 */
package com.prinono.desktopComputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.host.Host;
import com.prinono.desktopComputer.mainProgram.MainMenu;
import com.prinono.desktopComputer.mainProgram.Test;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.enumeration.Product;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SingleTestTest {

    /**
     * Holds the CS.product value from before each test so tearDown can put it back, because the
     * field is static and shared by every test in the run.
     */
    private Product product;
    private File dir;

    @Before
    public void setUp() throws Exception {
        product = CS.product;
        CS.product = Product.DrugDetection;
        // Each test gets its own copy of the instrument files, so the writes and deletes below
        // never reach another test's folder.
        dir = Host.instrument();
    }

    @After
    public void tearDown() {
        CS.product = product;
    }

    /** Start-up to MainMenu, its test button to Test. */
    private Test openTest() {
        // Robolectric records started activities instead of launching them, so follow waits for
        // the request and builds MainMenu from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainMenu menu = Host.follow(main, MainMenu.class, 20000);
        menu.findViewById(R.id.testButton).performClick();
        return Host.follow(menu, Test.class, 5000);
    }

    /**
     * Returns an empty string when there is no dialog, when it is hidden or when it lacks
     * promptText. A polling condition can then call it while the dialog is still pending without
     * throwing.
     */
    private static String prompt() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.promptText);
        return t == null ? "" : t.getText().toString();
    }

    @org.junit.Test
    public void cardIdAndCurveGiveASavedShownAndPrintedResult() throws Exception {
        Test test = openTest();
        test.findViewById(R.id.readIDCard).performClick();
        // Waiting on the prompt text lets the background chip read finish while waitFor keeps
        // idling the main looper.
        Host.waitFor("the project read from the chip", 20000, () -> prompt().contains("CRP"));
        ShadowDialog.getLatestDialog().findViewById(R.id.certainlyBtn).performClick();

        // Writing idcard.txt is what makes the app show the card popup; the name checked below is
        // the second colon-separated field.
        Host.write(dir, "idcard.txt", "姓名:张三:性别:男:民族:汉:出生:19900102:北京市:110101199001021234:a:b:c:d:e");
        // This screen's own popup: a Test screen that an earlier test left open reads the card too.
        Dialog[] card = new Dialog[1];
        // A one-element array holds the match, because the lambda can only write into an
        // effectively final holder.
        Host.waitFor("the patient card", 10000, () -> (card[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.nameText) != null && ((ContextWrapper) d.getContext()).getBaseContext() == test)
                .findFirst().orElse(null)) != null);
        // Removed once the popup is found, so the card file does not stay in the folder for the
        // steps that follow.
        new File(dir, "idcard.txt").delete();
        assertEquals("张三", ((TextView) card[0].findViewById(R.id.nameText)).getText().toString());
        card[0].findViewById(R.id.closeBtn).performClick();

        test.findViewById(R.id.testBtn).performClick();
        TableLayout table = test.findViewById(R.id.testResultTab);
        Host.waitFor("the result table", 20000, () -> table.getChildCount() > 0);
        // The first row's second cell is read as the displayed result and is checked only as a
        // prefix of the stored value.
        String shown = ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(1)).getText().toString();

        SQLiteDatabase db = new LiteDatabase(test).openDB();
        // Results are stored as a bracketed list, so a single result of 30.13 appears as [30.13].
        // detection_name must carry the name read from the card.
        Cursor c = db.rawQuery("select results, detection_name from test_results", null);
        assertTrue(c.moveToNext());
        assertEquals("[30.13]", c.getString(0));
        assertEquals("张三", c.getString(1));
        assertTrue(shown, shown.startsWith("30.13"));
        assertEquals(220, ((LineChart) test.findViewById(R.id.lineChart)).getData().getXVals().size());
        // Printing follows the result on its own, so this waits until printer.out has content.
        Host.waitFor("the printout", 10000, () -> new File(dir, "printer.out").length() > 0);
    }

    @org.junit.Test
    public void testWithNoCardInsertedIsPrompted() throws Exception {
        Test test = openTest();
        // An empty barcode file is the no-card case that must bring up the please-insert-card
        // prompt.
        Host.write(dir, "barcode", "");
        test.findViewById(R.id.testBtn).performClick();
        Host.waitFor("the prompt", 20000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tishi) != null);
        assertEquals(Language.pleaseInsertCard,
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tishi)).getText().toString());
        // The test button must be usable again after the prompt, so a refused start does not lock
        // the screen.
        assertTrue(test.findViewById(R.id.testBtn).isEnabled());
    }
}

