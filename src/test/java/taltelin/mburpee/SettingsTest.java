/*
 * Robolectric tests for the settings section, opened through AppHost as a PreferenceF. They check
 * that the warm-up switch disables its sub-entries, is stored, and makes Home's start open Workout
 * directly; that clearing data needs a confirmation and then empties statistics and resets the day
 * count; and which activity or dialog each link entry opens. Each test gets a fresh MainActivity
 * from @Before, and database checks open and close their own PDBHelper.
 */
package taltelin.mburpee;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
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
import static org.robolectric.Shadows.shadowOf;

/** The settings section, its warm-up switch, clearing the data and its links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set anew before each test; the helpers below read its views.
     */
    private MainActivity main;

    @Before
    public void startMain() {
        AppHost.laterRun();
        main = AppHost.startMain();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Counts rows of the statistics table through a separate helper, closing both database and
     * helper after each count.
     */
    private long statisticsRows() {
        PDBHelper helper = new PDBHelper(main);
        SQLiteDatabase db = helper.getReadableDatabase();
        long rows = DatabaseUtils.queryNumEntries(db, "statistics");
        db.close();
        helper.close();
        return rows;
    }

    /** A finished day of the current level: its statistics row, and the day marked done. */
    private void saveDoneDay(int count) {
        // The workout row and the program row are written with the same date line, so the day
        // counts as done today.
        Calendar now = Utils.getCalendar("");
        AppHost.saveWorkout(Utils.getDateLine(now, "--"), ProgramManager.getCurrentProgramID(main), count);
        PDBHelper helper = new PDBHelper(main);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues done = new ContentValues();
        done.put("status", 1);
        done.put("mdate", Utils.getDateLine(now, "--"));
        // Only the current program's row is marked done, with status 1 and today's date line.
        db.update("program", done, "_id = ?", new String[]{String.valueOf(ProgramManager.getCurrentProgramID(main))});
        db.close();
        helper.close();
    }

    /**
     * Warm-up entries start enabled; one tap on prefRazmOn stores false and disables
     * prefRazmSounds and prefRazmTime.
     */
    @Test
    public void warmUpOffDisablesItsEntriesAndStartOpensTheWorkoutDirectly() {
        PreferenceF settings = AppHost.openSettings(main);
        assertTrue(settings.findPreference("prefRazmSounds").isEnabled());
        AppHost.tapPreference(settings, "prefRazmOn");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("prefRazmOn", true));
        assertFalse(settings.findPreference("prefRazmSounds").isEnabled());
        assertFalse(settings.findPreference("prefRazmTime").isEnabled());

        // Reopening settings checks that the disabled state follows the stored value, not just the
        // tap handler.
        settings = AppHost.openSettings(main);
        assertFalse(settings.findPreference("prefRazmSounds").isEnabled());
        assertFalse(settings.findPreference("prefRazmTime").isEnabled());

        AppHost.nav(main, R.id.navHome);
        // The latest dialog is taken before Start, so the same dialog afterwards means no warm-up
        // dialog opened and Workout started directly.
        Dialog before = AppHost.dialog();
        AppHost.click(main, R.id.fhStart);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Workout.class.getName(), next.getComponent().getClassName());
        assertTrue(AppHost.dialog() == before);
    }

    @Test
    public void clearDataOnlyAfterConfirmingEmptiesStatisticsAndResetsTheDays() {
        // One done day of 25 reps makes Home's progress read "1 / ".
        saveDoneDay(25);
        AppHost.nav(main, R.id.navHome);
        assertTrue(text(R.id.fhProgressText).startsWith("1 / "));

        PreferenceF settings = AppHost.openSettings(main);
        AppHost.tapPreference(settings, "prefClear");
        // daB2 declines: the statistics row is still there.
        AppHost.click(AppHost.dialog(), R.id.daB2);
        assertEquals(1, statisticsRows());

        AppHost.tapPreference(settings, "prefClear");
        Dialog confirm = AppHost.dialog();
        // daB1 confirms: the dialog closes, the statistics total reads "0" and the progress "0 /
        // ".
        AppHost.click(confirm, R.id.daB1);
        assertFalse(confirm.isShowing());

        AppHost.nav(main, R.id.navStatistics);
        assertEquals("0", text(R.id.fsTotal));
        AppHost.nav(main, R.id.navHome);
        assertTrue(text(R.id.fhProgressText).startsWith("0 / "));
    }

    @Test
    public void linksOpenProRestorePurchasesBackupAndDisclaimer() {
        PreferenceF settings = AppHost.openSettings(main);
        // Both purchase entries open Money2; only prefbuyrestore sets purchase_check to true.
        AppHost.tapPreference(settings, "prefPro");
        Intent pro = shadowOf(main).getNextStartedActivity();
        assertEquals(Money2.class.getName(), pro.getComponent().getClassName());
        assertFalse(pro.getBooleanExtra("purchase_check", false));

        AppHost.tapPreference(settings, "prefbuyrestore");
        Intent restore = shadowOf(main).getNextStartedActivity();
        assertEquals(Money2.class.getName(), restore.getComponent().getClassName());
        assertTrue(restore.getBooleanExtra("purchase_check", false));

        AppHost.tapPreference(settings, "prefRestore");
        assertEquals(SyncGoogle.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The disclaimer is a dialog, not an activity: closing it with daB1 leaves no started
        // activity after the earlier ones were consumed.
        AppHost.tapPreference(settings, "prefnootvetstv");
        Dialog disclaimer = AppHost.dialog();
        assertEquals(main.getString(R.string.pr_otv_d_title),
                ((TextView) disclaimer.findViewById(R.id.daTitle)).getText().toString());
        AppHost.click(disclaimer, R.id.daB1);
        assertFalse(disclaimer.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
