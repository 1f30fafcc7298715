/*
 * Checks start-up from MainActivity in a fresh instrument folder. The first test writes the
 * machine number, institution name and version files, then expects them in the config preferences
 * and CS.detectionBoardVersion once Multichannel is started. The second test writes a status file
 * that must bring up the printer-out-of-paper prompt, and checks that pressing its button still
 * leads on to Multichannel.
 */
package com.prinono.desktopComputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import com.prinono.desktopComputer.host.Host;
import com.prinono.desktopComputer.mainProgram.Multichannel;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void startUpReadsTheInstrumentAndOpensTheMainScreen() throws Exception {
        File dir = Host.instrument();
        Host.write(dir, "machine_number", "12345678");
        Host.write(dir, "institution_name", "测试医院");
        Host.write(dir, "version", "2031");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Multichannel being started marks the end of start-up, after which the values must
        // already be saved.
        Host.follow(main, Multichannel.class, 20000);

        SharedPreferences config = main.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertEquals("12345678", config.getString("machineNum", ""));
        assertEquals("测试医院", config.getString("institutionName", ""));
        // The version file's 2031 must come back with a dot between each digit, as 2.0.3.1.
        assertEquals("2.0.3.1", CS.detectionBoardVersion);
    }

    @Test
    public void printerOutOfPaperIsPromptedAndOkGoesOn() throws Exception {
        File dir = Host.instrument();
        // Only the status file differs from the copied defaults; the assertions below expect it to
        // produce the out-of-paper prompt.
        Host.write(dir, "status", "01 02 01");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor("the prompt", 20000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Language.printerOutPaper, ((TextView) prompt.findViewById(R.id.tishi)).getText().toString());
        ((Button) prompt.findViewById(R.id.btn_save_pop)).performClick();
        // follow fails with a timeout rather than returning null, so reaching this assertion
        // already shows that start-up went on after the button.
        assertTrue(Host.follow(main, Multichannel.class, 20000) != null);
    }
}
