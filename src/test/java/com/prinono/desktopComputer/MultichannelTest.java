/*
 * Runs whole tests on the Multichannel screen. A project is installed from the chip, and channels
 * are added through their scan buttons. Each test waits for results in the app's test_results
 * table, then checks printing, uploads to a local MakerServer and the results dialog. The
 * instrument folder from Host.instrument() supplies the curves (curve2 for the second channel),
 * the barcode and the printer output file printer.out. The count-down runs on the main looper's
 * clock, which waitForBothResults advances one second at a time, and the helpers find channel rows
 * by adapter position and open the database by name.
 */
package com.prinono.desktopComputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.prinono.desktopComputer.host.Host;
import com.prinono.desktopComputer.mainProgram.Multichannel;
import com.prinono.desktopComputer.utils.Language;

import makerserver.MakerServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MultichannelTest {
    /**
     * Started only by the first test and null otherwise, hence the check in stopServer.
     */
    private MakerServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The first channel gets the stand-in's default curve (T/C 0.401 → 30.13), the second one with a higher T line (0.601 → 50.11). */
    @Test
    public void twoChannelsScanTestSaveShowAndPrint() throws Exception {
        File dir = Host.instrument();
        File maker = Files.createTempDirectory("maker").toFile();
        server = MakerServer.start(maker);
        // The \A delimiter makes next() return the whole resource as one string, written as
        // channel 2's curve.
        try (InputStream in = getClass().getResourceAsStream("/qc/curve30000")) {
            Host.write(dir, "curve2", new Scanner(in).useDelimiter("\\A").next());
        }
        // Printing each result at once is switched on (TestSettings keeps it under this key).
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putBoolean("printSwitch", true).commit();
        // Printing is switched on before the screen starts, so each result prints as it is saved.
        Multichannel screen = startWithTheChipRead();

        add(screen, 0);
        // The second channel is added only once the latest prompt no longer shows Language.isTest.
        Host.waitFor("the first channel's count-down", 10000, () -> !Language.isTest.equals(latestText()));
        add(screen, 1);
        waitForBothResults(screen);
        assertEquals("[30.13]", result(screen, 0));
        assertEquals("[50.11]", result(screen, 1));
        // Both channels' serial numbers must appear in printer.out.
        Host.waitFor("both prints", 10000, () -> printed(dir, serial(screen, 0)) && printed(dir, serial(screen, 1)));
        // Cleared so that the later print check sees only what the results dialog prints.
        new File(dir, "printer.out").delete();
        // ... and each is uploaded to the maker's result service.
        File[] uploads = {new File(maker, "received/receive_Test_info-1.json"), new File(maker, "received/receive_Test_info-2.json")};
        // Each result is posted as its own numbered file.
        Host.waitFor("both uploads", 10000, () -> uploads[0].exists() && uploads[1].exists());
        String uploaded = Host.read(maker, "received/receive_Test_info-1.json") + Host.read(maker, "received/receive_Test_info-2.json");
        assertTrue(uploaded, uploaded.contains("\"Result\":\"30.13") && uploaded.contains("\"Result\":\"50.11")
                && uploaded.contains(serial(screen, 0)) && uploaded.contains(serial(screen, 1)));

        // The results button shows the selected channel's table and curve; print sends it to the printer.
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // Selects channel 2's row so that the results dialog shows its result.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.resultsView).performClick();
        Dialog results = ShadowDialog.getLatestDialog();
        ListView table = results.findViewById(R.id.testResultItem);
        View line = table.getAdapter().getView(0, null, table);
        // The first table line shows channel 2's value with the arrow the app adds.
        assertEquals("50.11↑", ((TextView) line.findViewById(R.id.resultValue)).getText().toString());
        assertEquals(220, ((LineChart) results.findViewById(R.id.lineChart)).getData().getXVals().size());
        button(results, R.id.print).performClick();
        Host.waitFor("the print", 10000, () -> printed(dir, serial(screen, 1)));
        // Only channel 2's result reached the printer after the clear.
        assertTrue(printed(dir, "50.11") && !printed(dir, serial(screen, 0)));
    }

    /**
     * A channel added while the first one is still scanning waits for the line, then scans and tests too. The second
     * channel's curve is the default one times 100, samples of millions: the same T/C, the same result.
     */
    @Test
    public void twoChannelsAddedAtOnceAreBothTested() throws Exception {
        File dir = Host.instrument();
        // Pulls the comma-separated sample list out of the curve file's samples array.
        Matcher samples = Pattern.compile("\"samples\": \\[([^\\]]*)]").matcher(Host.read(dir, "curve"));
        assertTrue(samples.find());
        // Builds curve2 as "00" followed by each sample times 100 in eight upper-case hex digits;
        // for example, 1234 becomes 123400, written 0001E208. Samples above 21474836 would
        // overflow int when multiplied.
        StringBuilder curve = new StringBuilder("00");
        for (String sample : samples.group(1).split(", ")) {
            curve.append(String.format("%08X", Integer.parseInt(sample) * 100));
        }
        Host.write(dir, "curve2", curve.toString());
        Multichannel screen = startWithTheChipRead();

        // Both channels are added at once, so the second must wait while the first is still
        // scanning.
        add(screen, 0);
        add(screen, 1);
        waitForBothResults(screen);
        assertEquals("[30.13]", result(screen, 0));
        assertEquals("[30.13]", result(screen, 1));
    }

    @Test
    public void unknownBarcodeOpensTheProjectSelection() throws Exception {
        File dir = Host.instrument();
        // A barcode that no installed project has.
        Host.write(dir, "barcode1", "XYZ01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Multichannel screen = Host.follow(main, Multichannel.class, 20000);

        add(screen, 0);
        Host.waitFor("the project selection", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.reagentCardValue) != null);
        Dialog select = ShadowDialog.getLatestDialog();
        assertEquals("XYZ01", ((TextView) select.findViewById(R.id.reagentCardValue)).getText().toString());
        TableRow row = (TableRow) ((TableLayout) select.findViewById(R.id.optionalProject)).getChildAt(0);
        assertEquals("(XYZ01)" + Language.pleaseReadIdCard, ((TextView) row.getChildAt(0)).getText().toString());
        // Nothing is tested while the project is unknown.
        assertEquals(0, count(screen, "test_results"));
    }

    /** From the launcher to Multichannel; installs the project from the chip in the stand-in, as the read-ID-card button does. */
    private static Multichannel startWithTheChipRead() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Multichannel screen = Host.follow(main, Multichannel.class, 20000);
        screen.findViewById(R.id.readIdCard).performClick();
        // The read counts as done once project_details has any row; the prompt is then confirmed
        // to clear it.
        Host.waitFor("the chip to be read", 20000, () -> count(screen, "project_details") > 0);
        button(ShadowDialog.getLatestDialog(), R.id.certainlyBtn).performClick();
        return screen;
    }

    /** The project's count-down (60 s) runs on the main looper's clock. */
    private static void waitForBothResults(Multichannel screen) {
        Host.waitFor("both results", 30000, () -> {
            // Each poll advances the main looper by one simulated second, so the 60 s count-down
            // passes within the 30 s real-time limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return count(screen, "test_results") == 2;
        });
    }

    private static void add(Multichannel screen, int channel) {
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // The row must already be bound, or findViewHolderForAdapterPosition returns null.
        View row = rows.findViewHolderForAdapterPosition(channel).itemView;
        row.findViewById(R.id.addSampleCard).performClick();
    }

    private static String latestText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty string when no dialog is showing, so callers never compare against null.
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.promptText);
        return t == null ? "" : t.getText().toString();
    }

    private static View button(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private static SQLiteDatabase db(Multichannel screen) {
        // Opens the app's database file by name from the screen's context, separately from any
        // connection the app holds.
        return screen.openOrCreateDatabase("DRUGDETECTION.db", 0, null);
    }

    /**
     * Returns 0 when the table does not exist yet or the query fails, so polls keep waiting
     * instead of throwing; the table name is pasted into the SQL as given.
     */
    private static int count(Multichannel screen, String table) {
        try (Cursor c = db(screen).rawQuery("select count(*) from " + table, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * A read failure becomes an AssertionError, since the checked IOException cannot leave the
     * polling lambdas.
     */
    private static boolean printed(File dir, String text) {
        try {
            return Host.read(dir, "printer.out").contains(text);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The serial number shown on the channel's row, used to find its saved result and its print.
     */
    private static String serial(Multichannel screen, int channel) {
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        return ((TextView) rows.findViewHolderForAdapterPosition(channel).itemView
                .findViewById(R.id.serialNumber)).getText().toString();
    }

    /** The results saved for the serial number the channel's row shows. */
    private static String result(Multichannel screen, int channel) {
        // Gives result text such as "[30.13]", or a message naming the serial when no row matches,
        // so a failed assertion shows which channel.
        String serial = serial(screen, channel);
        try (Cursor c = db(screen).rawQuery("select results from test_results where serial_number = ?",
                new String[]{serial})) {
            return c.moveToFirst() ? c.getString(0) : "no result for " + serial;
        }
    }
}
