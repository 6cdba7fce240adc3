package taltelin.mburpee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import taltelin.mburpee.Classes.Money;
import taltelin.mburpee.Helpers.money.PaidStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests: starts screens as the app starts them and follows the intents that
 * they send.
 */
public class AppHost {
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A run after the first: no intro and no first-start pass for the ads. */
    public static void laterRun() {
        context().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit()
                .putBoolean("needShowGreetings", false).putBoolean("adsFirstStart", false).commit();
    }

    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that from started, which must be of the given class, started for real. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** Buys pro as a user does, through Money2, with the billing stand-in set to paid. */
    public static void buyPro(Activity from) {
        PaidStore.pay();
        Money.showPro(from);
        Money2 money = follow(from, Money2.class);
        click(money, R.id.BUY);
        assertEquals(Boolean.TRUE, Money.isProEnabled(from));
    }
}
