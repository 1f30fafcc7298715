/*
 * Walks the app from its launcher on a landscape 1280x800 screen with native graphics. It prints
 * each screen's visible texts and saves a PNG of it under target/screens. start builds
 * MainActivity and keeps calling next, which idles the main looper, captures each newly shown
 * dialog and returns the activity built from the next started intent. next returns null after ten
 * quiet seconds, which ends the loop. When the maker property names a folder, a MakerServer runs
 * on it and is stopped in the finally block even if a screen fails.
 */
package com.prinono.desktopComputer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import makerserver.MakerServer;

/**
 * The README's start: launches the launcher activity as Android would, with the instrument
 * stand-in answering, follows the activities the app starts, prints the texts of each screen and
 * saves a picture of it under target/screens. Run it with: mvn -B test -Dtest=Start
 * (-Dinstrument.dir=FOLDER for other stand-in files, -Dmaker=FOLDER to start the maker's server).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class Start {
    /**
     * Counts screens over the whole run; it is incremented before use, so the first heading and
     * file are numbered 1.
     */
    private int screens = 0;

    @Test
    public void start() throws Exception {
        String maker = System.getProperty("maker");
        MakerServer server = maker == null ? null : MakerServer.start(new File(maker));
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            while (activity != null) {
                activity = next(activity);
            }
            // The config preferences are printed once, after the last screen, to show what the
            // walk left stored.
            System.out.println("config: " + RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getAll());
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /** Runs the activity until it starts another (returned) or stays quiet for 10 seconds. */
    private Activity next(Activity activity) throws Exception {
        // The ten-second window is set once per activity and a new dialog does not extend it, so a
        // screen that only keeps showing dialogs still ends.
        long quiet = System.currentTimeMillis() + 10000;
        Dialog shown = null;
        while (System.currentTimeMillis() < quiet) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Comparing with the last captured dialog keeps one dialog from being saved again on
            // every pass.
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                show(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
            }
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // An intent with no component has no class to build, so it is consumed and dropped,
            // and the loop goes on.
            if (intent != null && intent.getComponent() != null) {
                // The current screen is captured before leaving it, since the walk never returns
                // to it.
                show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // The started intent is passed on so the new activity sees its extras.
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
            Thread.sleep(20);
        }
        // Reached only after ten seconds with no new activity; the final state is saved and null
        // stops start's loop.
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        return null;
    }

    private void show(String name, View root) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== screen " + (++screens) + ": " + name + " ==" + texts);
        // A view that was never laid out has zero size, and a zero-sized bitmap cannot be created,
        // so the configured 1280x800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 1280;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The number keeps files in visiting order and distinct when a screen repeats; for
        // example, the third capture of MainMenu is 3-MainMenu.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, screens + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden or gone views are skipped together with their children, so only visible text is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
