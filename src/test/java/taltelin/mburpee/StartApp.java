/*
 * start() shows the current activity, then polls every 100 ms, up to 50 times, idling the main
 * looper each time, until an activity start is recorded; that activity is built with its intent
 * and shown next, and the run ends after about 5 seconds with none. show() prints the visible
 * texts of the window and draws it into a PNG named by screen number and class.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in the Robolectric host: `mvn -B test -Dtest=StartApp`. The default test run does
 * not pick it up. It launches SplashFragment, lets its timer run, follows each activity that is
 * started, prints the visible text of each screen and writes a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.setupActivity(SplashFragment.class);
        for (int screen = 1; activity != null; screen++) {
            show(activity, screen);
            Intent next = null;
            // The real sleep gives background threads time, while idle() runs the tasks posted to
            // the main thread, such as the splash timer.
            for (int wait = 0; wait < 50 && next == null; wait++) {
                Thread.sleep(100);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            // The started intent is passed to buildActivity so its extras reach the next screen; a
            // component class that is not an Activity makes asSubclass throw.
            activity = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==" + text);
        // A window not yet laid out has size 0; the picture then falls back to 480 by 800.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screen number in the name keeps repeat visits to the same class from overwriting
        // each other; FileOutputStream throws if target/ does not exist.
        File png = new File("target", "screen" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + png.getPath());
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not visible hides its whole subtree; the rest is walked depth-first in
        // child order, skipping empty texts.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
