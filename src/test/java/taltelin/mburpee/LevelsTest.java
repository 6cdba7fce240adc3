/*
 * Exercises the levels section, the days inside a level, and the Money limits and Level saving
 * beneath them. Helpers open a drawer section, build list rows through the adapter to read them,
 * fire item clicks and long clicks on those rows, and fill the level and set dialogs by view id.
 * The tests rest on the seeded ids in the constants below, so own levels start at 15 and own days
 * at 84. The purchase is cleared after each test, and only the progress test runs on the paused
 * legacy scheduler.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.Scheduler;

import taltelin.mburpee.Classes.CreateWorkout;
import taltelin.mburpee.Classes.Level;
import taltelin.mburpee.Classes.Money;
import taltelin.mburpee.Classes.ProgramManager;
import taltelin.mburpee.Helpers.money.PaidStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Levels, the days of a level, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
    /** The seeded levels fill ids 1 to 14 and their days program ids 1 to 83. */
    private static final int OWN_LEVEL = 15;
    /**
     * Seeded days end at 83, so the first day created in a test gets 84 and the second 85
     * (FIRST_OWN_DAY + 1).
     */
    private static final int FIRST_OWN_DAY = 84;

    @After
    public void unpay() {
        // Clears the purchase after every test, so a test that buys pro does not lift the locks
        // and limits the next one checks.
        PaidStore.reset();
    }

    private static MainActivity section(int navId) {
        AppHost.laterRun();
        MainActivity main = AppHost.startMain();
        AppHost.nav(main, navId);
        return main;
    }

    private static int count(ListView list) {
        return list.getAdapter().getCount();
    }

    /**
     * Builds a fresh row with no recycled view, so it shows the adapter's data at this moment
     * rather than a view on screen; callers rebuild it after each change.
     */
    private static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    private static void tap(ListView list, int pos) {
        list.performItemClick(row(list, pos), pos, list.getAdapter().getItemId(pos));
        AppHost.idle();
    }

    private static void longTap(ListView list, int pos) {
        // Calls the long-click listener directly with the row, position and id a long press would
        // pass; a list with no such listener throws here.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, pos), pos, list.getAdapter().getItemId(pos));
        AppHost.idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int icon(View levelRow) {
        // Reads the resource id the drawable was created from, which Robolectric's shadow records,
        // so asserts can name R.drawable ids.
        return shadowOf(((ImageView) levelRow.findViewById(R.id.lpIcon)).getDrawable()).getCreatedFromResId();
    }

    private static String str(int id) {
        return AppHost.context().getString(id);
    }

    private static void nameLevel(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.dapet1)).setText(name);
        AppHost.click(dialog, R.id.dapeok);
    }

    /** In a CreateWorkout dialog: taps set node (-1 for the trailing "+") and enters reps. */
    private static void setSet(Dialog dialog, int node, int reps) {
        // A negative node picks the last child, the trailing "+": with one set and the "+" there
        // are two children, so index 1. The click opens a second dialog, and the reps are typed
        // into that one.
        LinearLayout nodes = dialog.findViewById(R.id.dcwLL);
        nodes.getChildAt(node < 0 ? nodes.getChildCount() - 1 : node).findViewById(R.id.nwCount2).performClick();
        AppHost.idle();
        Dialog set = AppHost.dialog();
        ((EditText) set.findViewById(R.id.dcwsNumber)).setText(String.valueOf(reps));
        AppHost.click(set, R.id.dcwsOk);
    }

    /**
     * Adds one day holding a single set of reps, through the create button and the trailing "+".
     */
    private static void addDay(SelectWorkout days, int reps) {
        AppHost.click(days, R.id.aswCreate);
        Dialog dialog = AppHost.dialog();
        setSet(dialog, -1, reps);
        AppHost.click(dialog, R.id.dcwSave);
    }

    @Test
    public void levelsShowTheProLockAndOneOwnLevelIsCreatedRenamedAndDeletedWithoutPro() {
        // Fourteen seeded levels; row 10 is shown with the lock icon, and tapping it only toasts
        // and starts no activity.
        MainActivity main = section(R.id.navLevels);
        ListView list = main.findViewById(R.id.fpList);
        assertEquals(14, count(list));
        assertEquals(R.drawable.pl1, icon(row(list, 0)));
        assertEquals(R.drawable.lockicon, icon(row(list, 10)));
        tap(list, 10);
        assertEquals(str(R.string.LevelForPro), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        AppHost.click(main, R.id.fpCreate);
        // A new level's dialog hides the delete button, which the long-tap edit dialog below does
        // offer.
        assertEquals(View.GONE, AppHost.dialog().findViewById(R.id.dapeDelete).getVisibility());
        nameLevel(AppHost.dialog(), "Mine");
        assertEquals(15, count(list));
        assertEquals("Mine", text(row(list, 14), R.id.lpName));
        assertEquals(R.drawable.mineicon, icon(row(list, 14)));

        // The dialog is captured first: a refused second create must not open a new one, so the
        // latest dialog stays the same object.
        Dialog created = AppHost.dialog();
        AppHost.click(main, R.id.fpCreate);
        assertEquals(str(R.string.createProgramPro), ShadowToast.getTextOfLatestToast());
        assertSame(created, AppHost.dialog());

        longTap(list, 14);
        assertEquals("Mine", ((EditText) AppHost.dialog().findViewById(R.id.dapet1)).getText().toString());
        nameLevel(AppHost.dialog(), "Renamed");
        assertEquals(15, count(list));
        assertEquals("Renamed", text(row(list, 14), R.id.lpName));

        // Delete asks for confirmation; daB1 confirms, and the list drops back to the 14 seeded
        // rows.
        longTap(list, 14);
        AppHost.click(AppHost.dialog(), R.id.dapeDelete);
        AppHost.click(AppHost.dialog(), R.id.daB1);
        assertEquals(14, count(list));
    }

    @Test
    public void aDaySetActiveIsTheNextWorkoutAndOwnDaysAreCreatedEditedDeletedUpToFive() {
        MainActivity main = section(R.id.navLevels);
        // Row 1 is the second seeded level: it lists six days and, unlike an own level, hides the
        // create button and refuses edits with a toast.
        tap((ListView) main.findViewById(R.id.fpList), 1);
        SelectWorkout days = AppHost.follow(main, SelectWorkout.class);
        ListView list = days.findViewById(R.id.aswList);
        assertEquals(6, count(list));
        assertEquals(View.GONE, days.findViewById(R.id.aswCreate).getVisibility());
        longTap(list, 0);
        assertEquals(str(R.string.proEditAllWorkouts), ShadowToast.getTextOfLatestToast());

        // The row's tag holds the day's program id; it is read before the tap so it can be
        // compared with the current program afterwards.
        int third = (Integer) row(list, 2).findViewById(R.id.lwParent).getTag();
        tap(list, 2);
        AppHost.click(AppHost.dialog(), R.id.dsawSet);
        assertTrue(days.isFinishing());
        assertEquals(third, ProgramManager.getCurrentProgramID(main));
        AppHost.nav(main, R.id.navHome);
        assertEquals(Level.getNameByLevelId(main, 2), text(main.findViewById(R.id.mainContent), R.id.fhLevel));
        // The day shown is 1-based: row index 2 reads "3".
        assertEquals("3", text(main.findViewById(R.id.mainContent), R.id.fhDay));

        AppHost.nav(main, R.id.navLevels);
        AppHost.click(main, R.id.fpCreate);
        nameLevel(AppHost.dialog(), "Mine");
        tap((ListView) main.findViewById(R.id.fpList), 14);
        days = AppHost.follow(main, SelectWorkout.class);
        list = days.findViewById(R.id.aswList);
        assertEquals(View.VISIBLE, days.findViewById(R.id.aswCreate).getVisibility());
        // An own level shows the create button; its first day has one set of 5 reps.
        addDay(days, 5);
        assertEquals(1, count(list));
        assertEquals("5", text(row(list, 0), R.id.lwCount));

        longTap(list, 0);
        Dialog edit = AppHost.dialog();
        // The edit dialog holds the existing set as node 0, so changing it to 7 keeps a single
        // day.
        setSet(edit, 0, 7);
        AppHost.click(edit, R.id.dcwSave);
        assertEquals(1, count(list));
        assertEquals("7", text(row(list, 0), R.id.lwCount));

        longTap(list, 0);
        AppHost.click(AppHost.dialog(), R.id.dcwDelete);
        assertEquals(0, count(list));

        // Five days with 1 to 5 reps reach the limit; a sixth create only toasts and leaves the
        // latest dialog as it was.
        for (int reps = 1; reps <= 5; reps++) addDay(days, reps);
        assertEquals(5, count(list));
        Dialog fifth = AppHost.dialog();
        AppHost.click(days, R.id.aswCreate);
        assertEquals(str(R.string.canCreateWorkout), ShadowToast.getTextOfLatestToast());
        assertSame(fifth, AppHost.dialog());
        assertEquals(5, count(list));
    }

    @Test
    public void ownLevelAndDayLimitsCountOnlyLiveOwnRowsAndLiftWithPro() {
        MainActivity main = AppHost.startMain();
        assertTrue(Money.canCreateProgram(main));
        assertTrue(Money.canCreateWorkout(main));

        // Id -1 saves a new own level, which gets OWN_LEVEL; one live own level blocks another,
        // and flagging it deleted frees the slot again.
        Level own = new Level(main, -1);
        own.save();
        assertFalse(Money.canCreateProgram(main));
        own = new Level(main, OWN_LEVEL);
        own.deleted = true;
        own.save();
        assertTrue(Money.canCreateProgram(main));

        // The second own level gets OWN_LEVEL + 1; -1 as the day id makes each CreateWorkout a new
        // day, five in all.
        new Level(main, -1).save();
        for (int reps = 1; reps <= 5; reps++) {
            new CreateWorkout(main, OWN_LEVEL + 1, -1, null);
            Dialog dialog = AppHost.dialog();
            setSet(dialog, -1, reps);
            AppHost.click(dialog, R.id.dcwSave);
        }
        // With one live own level holding five days both limits block, and buying pro lifts both.
        assertFalse(Money.canCreateProgram(main));
        assertFalse(Money.canCreateWorkout(main));

        AppHost.buyPro(main);
        assertTrue(Money.canCreateProgram(main));
        assertTrue(Money.canCreateWorkout(main));
    }

    @Test
    public void levelSaveInsertsANewOwnLevelAndUpdatesOnlyTheExistingRow() {
        // Two inserts take ids 15 and 16 in save order; an own level reads back as created and not
        // deleted, with paMyProgram as its description since none was set.
        Activity context = AppHost.startMain();
        Level first = new Level(context, -1);
        first.level_name = "A";
        first.save();
        Level second = new Level(context, -1);
        second.level_name = "B";
        second.save();

        Level read = new Level(context, OWN_LEVEL);
        assertTrue(read.hasData);
        assertTrue(read.my_level);
        assertTrue(read.isCreated());
        assertEquals("A", read.level_name);
        assertEquals(str(R.string.paMyProgram), read.level_descr);
        assertFalse(read.deleted);
        assertEquals("B", new Level(context, OWN_LEVEL + 1).level_name);

        // Saving an existing level updates row 15 only: its name and deleted flag change, row 16
        // is untouched, and no row 17 appears.
        read.level_name = "C";
        read.deleted = true;
        read.save();
        read = new Level(context, OWN_LEVEL);
        assertEquals("C", read.level_name);
        assertTrue(read.deleted);
        assertTrue(read.my_level);
        assertEquals(str(R.string.paMyProgram), read.level_descr);
        assertEquals("B", new Level(context, OWN_LEVEL + 1).level_name);
        assertFalse(new Level(context, OWN_LEVEL + 1).deleted);
        assertFalse(new Level(context, OWN_LEVEL + 2).hasData);
    }

    /**
     * Workout's clock re-posts itself with no delay, so this test runs on the legacy scheduler,
     * paused, and runs its tasks one at a time.
     */
    @Test
    @LooperMode(LooperMode.Mode.LEGACY)
    public void levelProgressCountsEachCompletedDayOnceAndMarksTheLevelDone() {
        // Paused before anything is started, so the tasks posted from here on wait in the queue
        // until finishDay runs them with runOneTask.
        Robolectric.getForegroundThreadScheduler().pause();
        AppHost.laterRun();
        MainActivity main = AppHost.startMain();
        Level own = new Level(main, -1);
        own.level_name = "Mine";
        own.save();
        // Two own days of one 3-rep set each, program ids 84 and 85.
        for (int day = 0; day < 2; day++) {
            new CreateWorkout(main, OWN_LEVEL, -1, null);
            Dialog dialog = AppHost.dialog();
            setSet(dialog, -1, 3);
            AppHost.click(dialog, R.id.dcwSave);
        }

        // Day 84 is finished twice and then edited, yet it counts once: the home progress reads 1
        // / 2.
        finishDay(FIRST_OWN_DAY);
        finishDay(FIRST_OWN_DAY);
        new CreateWorkout(main, OWN_LEVEL, FIRST_OWN_DAY, null);
        Dialog edit = AppHost.dialog();
        setSet(edit, 0, 5);
        AppHost.click(edit, R.id.dcwSave);
        AppHost.nav(main, R.id.navHome);
        assertEquals("1 / 2", text(main.findViewById(R.id.mainContent), R.id.fhProgressText));
        AppHost.nav(main, R.id.navLevels);
        ListView list = main.findViewById(R.id.fpList);
        View status = row(list, 14).findViewById(R.id.lpStatus);
        assertEquals(View.VISIBLE, status.getVisibility());
        // The status joins three strings around the done count 1 and the day count 2.
        assertEquals(String.format("%s %d %s %d %s", str(R.string.lpT31), 1, str(R.string.lpT32), 2, str(R.string.lpT33)),
                ((TextView) status).getText().toString());
        // A seeded level with nothing done in this test hides its status.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.lpStatus).getVisibility());

        // With day 85 done as well, every day of the level is complete: the status switches to
        // lpt2 and the icon to record.
        finishDay(FIRST_OWN_DAY + 1);
        AppHost.nav(main, R.id.navLevels);
        list = main.findViewById(R.id.fpList);
        assertEquals(str(R.string.lpt2), text(row(list, 14), R.id.lpStatus));
        assertEquals(R.drawable.record, icon(row(list, 14)));
    }

    /** Makes the day active, does its one set, lets the rest run out and so finishes the workout. */
    private static void finishDay(int programId) {
        // The day is made active first, since Workout is built with no intent extras.
        ProgramManager.setActiveWorkout(AppHost.context(), programId);
        Workout workout = Robolectric.buildActivity(Workout.class).setup().get();
        if (workout.workoutManager == null) workout.onBackPressed();
        // Both presses go through onViewClicked; queued tasks then run one at a time for as long
        // as isRestNow stays true.
        workout.onViewClicked(workout.findViewById(R.id.awDoneStep));
        workout.onViewClicked(workout.findViewById(R.id.awRestEnd));
        Scheduler scheduler = Robolectric.getForegroundThreadScheduler();
        // The 500-task cap stops a rest that never ends from looping forever; the assert below
        // then fails instead.
        for (int i = 0; i < 500 && workout.workoutManager.isRestNow; i++) scheduler.runOneTask();
        assertFalse(workout.workoutManager.isRestNow);
        assertEquals(View.INVISIBLE, workout.findViewById(R.id.awFinish).getVisibility());
    }
}
