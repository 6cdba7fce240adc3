package taltelin.mburpee;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.Preference;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import taltelin.mburpee.Classes.Money;
import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.money.PaidStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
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

    /** Opens the drawer entry navId, as a tap in MainActivity's drawer does. */
    public static void nav(MainActivity main, int navId) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.mainNav)).getMenu().findItem(navId));
        idle();
    }

    public static PreferenceF openSettings(MainActivity main) {
        nav(main, R.id.navSettings);
        return (PreferenceF) main.getFragmentManager().findFragmentById(R.id.mainContent);
    }

    /** Clicks the preference's row in the settings list, as a user's tap reaches it. */
    public static void tapPreference(PreferenceF settings, String key) {
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        Preference preference = settings.findPreference(key);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        fail(key + " is not in the settings list");
    }

    /**
     * A statistics row with the columns WorkoutManager.saveWorkout stores: the sets as the
     * exercises line, their total as count and as calories, 60 seconds long.
     */
    public static void saveWorkout(String mdate, int programId, int... sets) {
        StringBuilder exercises = new StringBuilder();
        int count = 0;
        for (int set : sets) {
            if (exercises.length() > 0) exercises.append(' ');
            exercises.append(set);
            count += set;
        }
        PDBHelper helper = new PDBHelper(context());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("mdate", mdate);
        cv.put("program_id", programId);
        cv.put("exercises", exercises.toString());
        cv.put("length", 60);
        cv.put("syncedGF", 0);
        cv.put("count", count);
        cv.put("calories", count);
        db.insert("statistics", null, cv);
        db.close();
        helper.close();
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
