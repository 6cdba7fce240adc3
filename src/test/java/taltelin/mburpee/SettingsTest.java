package taltelin.mburpee;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import taltelin.mburpee.Classes.ProgramManager;
import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J14: the settings section, its warm-up switch, clearing the data and its links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity main;

    @Before
    public void startMain() {
        AppHost.laterRun();
        main = AppHost.startMain();
    }

    private void nav(int id) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.mainNav)).getMenu().findItem(id));
        AppHost.idle();
    }

    private PreferenceF openSettings() {
        nav(R.id.navSettings);
        return (PreferenceF) main.getFragmentManager().findFragmentById(R.id.mainContent);
    }

    /** Clicks the preference's row in the settings list, as a user's tap reaches it. */
    private void tap(PreferenceF settings, String key) {
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        Preference preference = settings.findPreference(key);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                AppHost.idle();
                return;
            }
        }
        fail(key + " is not in the settings list");
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private long statisticsRows() {
        PDBHelper helper = new PDBHelper(main);
        SQLiteDatabase db = helper.getReadableDatabase();
        long rows = DatabaseUtils.queryNumEntries(db, "statistics");
        db.close();
        helper.close();
        return rows;
    }

    /** A finished day of the current level, stored with the columns of WorkoutManager.saveWorkout. */
    private void saveDoneDay(int count) {
        Calendar now = Utils.getCalendar("");
        PDBHelper helper = new PDBHelper(main);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("calories", Utils.getCaloryFromCount(count));
        cv.put("count", count);
        cv.put("length", 300);
        cv.put("syncedGF", 0);
        cv.put("exercises", String.valueOf(count));
        cv.put("program_id", ProgramManager.getCurrentProgramID(main));
        cv.put("mdate", Utils.getDateLine(now, "--"));
        db.insert("statistics", null, cv);
        ContentValues done = new ContentValues();
        done.put("status", 1);
        done.put("mdate", Utils.getDateLine(now, "--"));
        db.update("program", done, "_id = ?", new String[]{String.valueOf(ProgramManager.getCurrentProgramID(main))});
        db.close();
        helper.close();
    }

    @Test
    public void warmUpOffDisablesItsEntriesAndStartOpensTheWorkoutDirectly() {
        PreferenceF settings = openSettings();
        assertTrue(settings.findPreference("prefRazmSounds").isEnabled());
        tap(settings, "prefRazmOn");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("prefRazmOn", true));
        assertFalse(settings.findPreference("prefRazmSounds").isEnabled());
        assertFalse(settings.findPreference("prefRazmTime").isEnabled());

        settings = openSettings();
        assertFalse(settings.findPreference("prefRazmSounds").isEnabled());
        assertFalse(settings.findPreference("prefRazmTime").isEnabled());

        nav(R.id.navHome);
        Dialog before = AppHost.dialog();
        AppHost.click(main, R.id.fhStart);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Workout.class.getName(), next.getComponent().getClassName());
        assertTrue(AppHost.dialog() == before);
    }

    @Test
    public void clearDataOnlyAfterConfirmingEmptiesStatisticsAndResetsTheDays() {
        saveDoneDay(25);
        nav(R.id.navHome);
        assertTrue(text(R.id.fhProgressText).startsWith("1 / "));

        PreferenceF settings = openSettings();
        tap(settings, "prefClear");
        AppHost.click(AppHost.dialog(), R.id.daB2);
        assertEquals(1, statisticsRows());

        tap(settings, "prefClear");
        Dialog confirm = AppHost.dialog();
        AppHost.click(confirm, R.id.daB1);
        assertFalse(confirm.isShowing());

        nav(R.id.navStatistics);
        assertEquals("0", text(R.id.fsTotal));
        nav(R.id.navHome);
        assertTrue(text(R.id.fhProgressText).startsWith("0 / "));
    }

    @Test
    public void linksOpenProRestorePurchasesBackupAndDisclaimer() {
        PreferenceF settings = openSettings();
        tap(settings, "prefPro");
        Intent pro = shadowOf(main).getNextStartedActivity();
        assertEquals(Money2.class.getName(), pro.getComponent().getClassName());
        assertFalse(pro.getBooleanExtra("purchase_check", false));

        tap(settings, "prefbuyrestore");
        Intent restore = shadowOf(main).getNextStartedActivity();
        assertEquals(Money2.class.getName(), restore.getComponent().getClassName());
        assertTrue(restore.getBooleanExtra("purchase_check", false));

        tap(settings, "prefRestore");
        assertEquals(SyncGoogle.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tap(settings, "prefnootvetstv");
        Dialog disclaimer = AppHost.dialog();
        assertEquals(main.getString(R.string.pr_otv_d_title),
                ((TextView) disclaimer.findViewById(R.id.daTitle)).getText().toString());
        AppHost.click(disclaimer, R.id.daB1);
        assertFalse(disclaimer.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
