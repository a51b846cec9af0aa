/*
 * Launches the app through the launch intent the package manager reports, waits until it shows
 * cards and a detail fragment, and saves the window as a PNG. main runs this single test through
 * JUnitCore and turns its outcome into the exit status, so a failed launch fails the command that
 * ran it.
 */
package hombre.tech.kinoflete;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher icon would (the MAIN/LAUNCHER activity of the manifest) on a
 * Robolectric "device", lets it load its first cards, and saves a PNG screenshot. Not a *Test:
 * surefire skips it. Run, with the stand-in server up:
 * mvn -q test-compile exec:exec@run   (screenshot in target/screenshots/)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // The screenshots system property overrides the folder; mkdirs leaves an existing folder
        // as it is.
        File dir = new File(System.getProperty("screenshots", "target/screenshots"));
        dir.mkdirs();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The activity class is read from the intent, so the test follows whatever the manifest
        // launches.
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        AppTest.setNetwork(true);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Polls for at most ten seconds, idling the main looper every 50 ms so posted results run;
        // when time runs out the screenshot is still taken of whatever shows.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (AppState.cardFilms.isEmpty()
                || ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container) == null)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last pause and idle let results posted late draw before capture.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        save(activity.getWindow().getDecorView(), new File(dir, "main.png"));
    }

    static void save(View view, File file) throws Exception {
        // createBitmap throws when the view was never laid out and has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file + " (" + view.getWidth() + "x" + view.getHeight() + ")");
    }
}
