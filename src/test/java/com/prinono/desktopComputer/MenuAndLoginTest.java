/*
 * Checks navigation and access control on the menu screens. Every main-menu button must start its
 * screen, a product that opens with Login must accept only a registered user's password, and one
 * product must hide quality control behind eight taps and a code. Tests switch the static
 * CS.product and CS.productVersion before launching MainActivity. restoreProduct puts back the
 * values captured when the test instance was built, so each test starts from the same product.
 * Started activities are read from the Robolectric shadow's queue rather than run.
 */
package com.prinono.desktopComputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinono.desktopComputer.host.Host;
import com.prinono.desktopComputer.mainProgram.History;
import com.prinono.desktopComputer.mainProgram.Login;
import com.prinono.desktopComputer.mainProgram.MainMenu;
import com.prinono.desktopComputer.mainProgram.Multichannel;
import com.prinono.desktopComputer.mainProgram.Project;
import com.prinono.desktopComputer.mainProgram.Settings;
import com.prinono.desktopComputer.mainProgram.qualityControl.QualityControlTest;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.enumeration.Product;
import com.prinono.desktopComputer.utils.enumeration.ProductVersion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuAndLoginTest {
    /**
     * Captured when JUnit creates the test instance, before any test changes them.
     */
    private final Product product = CS.product;
    private final ProductVersion version = CS.productVersion;

    @After
    public void restoreProduct() {
        CS.product = product;
        CS.productVersion = version;
    }

    /**
     * Returns the intent of the next activity the click started, or null if none was started.
     */
    private static Intent click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(110); // the app ignores clicks closer than 100 ms
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theMenuOpensEachScreenOfTheDefaultProduct() throws Exception {
        Host.instrument();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Multichannel multichannel = Host.follow(main, Multichannel.class, 20000);
        multichannel.findViewById(R.id.menu).performClick();
        // The menu opens from the Multichannel screen's menu button.
        MainMenu menu = Host.follow(multichannel, MainMenu.class, 2000);

        assertEquals(Multichannel.class.getName(), click(menu, R.id.testButton).getComponent().getClassName());
        assertEquals(History.class.getName(), click(menu, R.id.historyBtn).getComponent().getClassName());
        assertEquals(QualityControlTest.class.getName(), click(menu, R.id.qualityControl).getComponent().getClassName());
        assertEquals(Project.class.getName(), click(menu, R.id.projectBtn).getComponent().getClassName());
        Intent batch = click(menu, R.id.batchTest);
        assertEquals(Multichannel.class.getName(), batch.getComponent().getClassName());
        // Batch test reuses Multichannel with mode 0; the default of -1 would show that the extra
        // was missing.
        assertEquals(0, batch.getIntExtra("mode", -1));
        assertEquals(Settings.class.getName(), click(menu, R.id.installBtn).getComponent().getClassName());

        // Exit only asks first; confirming the dialog finishes the menu.
        click(menu, R.id.exitSystem);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_save_pop).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aRegisteredUserLogsInAndAWrongOrEmptyPasswordIsRefused() throws Exception {
        // This product starts at the Login screen.
        CS.product = Product.HumanMedicine;
        Host.instrument();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Login login = Host.follow(main, Login.class, 20000);
        EditText name = login.findViewById(R.id.editUserName);
        EditText password = login.findViewById(R.id.editPassword);

        name.setText("doctor");
        password.setText("secret");
        // Registering stores the name and password typed above and reports success in the dialog's
        // tishi text.
        login.findViewById(R.id.registerBtn).performClick();
        assertEquals(Language.registerSuccessful, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tishi)).getText().toString());

        password.setText("wrong");
        login.findViewById(R.id.loginBtn).performClick();
        // A wrong password starts nothing and shows the tishi hint on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tishi).getVisibility());
        password.setText("");
        login.findViewById(R.id.loginBtn).performClick();
        // An empty password is refused the same way.
        assertNull(shadowOf(login).getNextStartedActivity());

        password.setText("secret");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals(MainMenu.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHiddenQualityControlEntryNeedsEightTapsAndThePassword() throws Exception {
        // The PURE version of this product opens straight to MainMenu, where the menu title hides
        // the entry.
        CS.product = Product.DrugDetection;
        CS.productVersion = ProductVersion.PURE;
        Host.instrument();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainMenu menu = Host.follow(main, MainMenu.class, 20000);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        View menuText = menu.findViewById(R.id.menuText);
        // Seven taps are one short, so no dialog may appear yet.
        for (int i = 0; i < 7; i++) {
            menuText.performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The eighth tap opens the code dialog.
        menuText.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        ((EditText) dialog.findViewById(R.id.edtInputId)).setText("000");
        // A wrong code keeps the dialog open and starts nothing.
        dialog.findViewById(R.id.btn_save_download).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edtInputId)).setText("123321123");
        // The right code starts QualityControlTest and closes the dialog.
        dialog.findViewById(R.id.btn_save_download).performClick();
        assertEquals(QualityControlTest.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }
}
