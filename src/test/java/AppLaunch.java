/*
 * launch drives everything. It starts StubServer, points the app at it through the api.host system
 * property, then calls startApp twice in the same process, so the second run sees whatever the
 * first stored. startApp builds the launcher activity, steps the paused main looper with run until
 * the splash starts another activity, then builds that activity and keeps stepping. printTexts
 * walks the view tree recursively, and the last screen's decor view is rendered into a PNG.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Starts the app under Robolectric, the host: the server stand-in answers, the launcher activity
 * of the manifest runs through its splash into the next screen, twice (the first launch, then the
 * next one). Prints each screen reached with its visible texts and draws the last one into
 * target/app-launch.png. Run by the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLaunch {

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start();
        // The property is set before any activity is built, and cleared in finally so later tests
        // in the same JVM do not see it.
        System.setProperty("api.host", server.hostPort());
        try {
            Activity screen = null;
            for (String launch : new String[]{"first launch", "next launch"}) {
                screen = startApp();
                System.out.println("== " + launch + ": " + screen.getClass().getName());
                printTexts(screen.getWindow().getDecorView());
            }
            // The buildDir system property chooses the folder, with target used when it is unset.
            File png = new File(System.getProperty("buildDir", "target"), "app-launch.png");
            png.getParentFile().mkdirs();
            View root = screen.getWindow().getDecorView();
            // The bitmap is sized to the decor view as laid out by setup. NATIVE graphics mode
            // makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen drawn into " + png);
        } finally {
            System.clearProperty("api.host");
            server.stop();
        }
    }

    /** Launches the manifest's launcher activity and answers the screen its splash opens. */
    private static Activity startApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so the splash's first resume
        // has already happened here.
        Activity splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        Intent next = null;
        // the splash waits 5 s for an ad on its first resume; its start-up work runs meanwhile
        for (int i = 0; i < 200 && next == null; i++) {
            // The loop runs at most 200 steps of 100 ms, 20 s of looper time, before giving up.
            run(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("the splash opened no screen");
        }
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        // the screen's requests to the server stand-in come back meanwhile
        for (int i = 0; i < 30; i++) {
            // 30 steps of 100 ms move the looper clock on by 3 s.
            run(100);
        }
        return screen;
    }

    /** Lets the looper's clock move on by the given time and the background threads work. */
    private static void run(long millis) throws InterruptedException {
        // The real sleep gives background threads time to work, because idleFor moves only the
        // main looper's clock and runs its due tasks.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; its class name is loaded and cast unchecked.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void printTexts(View view) {
        // isShown is false if this view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // texts on the screen, not on pages scrolled off it
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
