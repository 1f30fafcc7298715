package com.prinono.desktopComputer.host;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.prinono.desktopComputer.MainActivity;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.mainProgram.MainMenu;
import com.prinono.desktopComputer.mainProgram.Multichannel;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: a fresh copy of the instrument stand-in's folder, and a main
 * looper that runs while the app's background threads work.
 */
public class Host {

    /** Copies stubs/instrument to a new folder and points the board stand-in at it. */
    public static File instrument() throws IOException {
        Path dir = Files.createTempDirectory("instrument");
        File[] files = new File("stubs/instrument").listFiles();
        for (File f : files) {
            Files.copy(f.toPath(), dir.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
        System.setProperty("instrument.dir", dir.toString());
        return dir.toFile();
    }

    public static void write(File dir, String name, String text) throws IOException {
        Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
    }

    public static String read(File dir, String name) throws IOException {
        File f = new File(dir, name);
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "GB2312") : "";
    }

    /** Runs the main looper until the condition holds. */
    public static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts one of the given class, and starts it as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> cls, long millis) {
        Intent[] started = new Intent[1];
        waitFor(cls.getSimpleName() + " to start", millis, () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            while (i != null && !cls.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(from).getNextStartedActivity();
            }
            started[0] = i;
            return i != null;
        });
        assertNotNull(started[0]);
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** Starts the app at its launcher, goes from the main screen to MainMenu and presses one of its buttons. */
    public static <T extends Activity> T fromMainMenu(int button, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Multichannel multichannel = follow(main, Multichannel.class, 20000);
        multichannel.findViewById(R.id.menu).performClick();
        MainMenu menu = follow(multichannel, MainMenu.class, 5000);
        menu.findViewById(button).performClick();
        return follow(menu, cls, 5000);
    }
}
