/*
 * Robolectric tests for the start dialog, which leads to the warm-up, the chooser or the workout,
 * and for the workout's set and rest cycle. They also check what a finished or cut-short workout
 * saves to the statistics table and to State, and how the program day advances. open builds
 * whichever activity the previous screen recorded and leaves it not visible, so the looper is
 * never idled. press, tick and doSet then drive sets and rests by calling the handlers directly.
 * statistics reads the saved rows back as "program:count:exercises" for comparison.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import taltelin.mburpee.Classes.Level;
import taltelin.mburpee.Classes.ProgramManager;
import taltelin.mburpee.Classes.State;
import taltelin.mburpee.Classes.WorkoutManager;
import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.money.PaidStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start dialog and the workout. The workout timers re-post themselves with no delay, so the
 * main looper is not idled while a workout's timers run: the screen is not made visible (that
 * idles), a timer tick is delivered by hand (tick), and the ButterKnife buttons are pressed through
 * onViewClicked (a performClick would leave ButterKnife's shared debounce flag off until an idle).
 * The timers read the real wall clock, so elapsed time is made by setting the start time back.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {
    @After
    public void tearDown() {
        PaidStore.reset();
    }

    private static MainActivity home(boolean warmUp) {
        // The warm-up preference is written before the home screen starts, so the start button
        // reads it.
        AppHost.laterRun();
        PreferenceManager.getDefaultSharedPreferences(AppHost.context()).edit()
                .putBoolean("prefRazmOn", warmUp).commit();
        return AppHost.startMain();
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // visible() is left out on purpose, and the pending intent is taken off the queue by the
        // read above.
        return Robolectric.buildActivity(type, next).create().start().postCreate(null).resume();
    }

    private static String nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** From the home start button (warm-up off); the first-run how-to, if shown, is closed. */
    private static ActivityController<Workout> workout(MainActivity main) {
        main.findViewById(R.id.fhStart).performClick();
        ActivityController<Workout> controller = open(main, Workout.class);
        View close = controller.get().findViewById(R.id.fwhClose);
        // The close button exists only when the first-run how-to is shown.
        if (close != null) close.performClick();
        return controller;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void press(Workout w, int id) {
        w.onViewClicked(w.findViewById(id));
    }

    private static Fragment howTo(Workout w) {
        // Runs pending fragment transactions first, so a how-to just added or removed is seen
        // here.
        w.getSupportFragmentManager().executePendingTransactions();
        return w.getSupportFragmentManager().findFragmentById(R.id.awParent);
    }

    /** The looper delivers the pending tick of the given timer. */
    private static void tick(Workout w, Runnable timer) {
        // Drops the pending post first, so the timer is not queued twice when it posts itself
        // again.
        w.timerHandler.removeCallbacks(timer);
        timer.run();
    }

    /** The rest panel shows about the given seconds left (the rest runs on the real clock). */
    private static void assertRest(int seconds, Workout w) {
        String[] mmss = text(w, R.id.awRestTime).split(":");
        // Converts "mm:ss" to seconds: "01:28" gives 88. The value passes if it is at most 2
        // seconds below the expected time.
        int shown = Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
        assertTrue(shown + " shown for " + seconds, shown <= seconds && shown >= seconds - 2);
    }

    /** Lets the number animations of a dialog run to their end (no workout timer is pending). */
    private static void settle() {
        // Two seconds are given so the count-up animations finish before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Done, then skip the rest and let the rest timer tick once. */
    private static void doSet(Workout w) {
        press(w, R.id.awDoneStep);
        press(w, R.id.awRestEnd);
        tick(w, w.timerRest);
    }

    private static List<String> statistics() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = new PDBHelper(AppHost.context()).getReadableDatabase();
        // Ordering by _id returns rows in the order they were saved.
        Cursor c = db.rawQuery("select program_id, count, exercises from statistics order by _id", null);
        while (c.moveToNext()) rows.add(c.getInt(0) + ":" + c.getInt(1) + ":" + c.getString(2));
        c.close();
        db.close();
        return rows;
    }

    @Test
    public void startDialogShowsTheActiveDayAndLeadsToWarmUpChooserOrWorkout() {
        MainActivity main = home(true);
        main.findViewById(R.id.fhStart).performClick();
        Dialog d = AppHost.dialog();
        // Lets the dialog's number animations finish before the texts are read.
        settle();
        assertEquals(Level.getNameByLevelId(main, 1), text(d, R.id.dswProgram));
        assertEquals("1", text(d, R.id.dswDay));
        assertEquals("7", text(d, R.id.dswCount));
        // 7 reps × 0.48 = 3.36, formatted to one decimal in the default locale.
        assertEquals(String.format("%.1f", 7 * 0.48f), text(d, R.id.dswCalories));
        CheckBox razmSet = (CheckBox) d.findViewById(R.id.dswRazmSet);
        d.findViewById(R.id.dswRazm).performClick();
        assertEquals(View.VISIBLE, razmSet.getVisibility());
        razmSet.performClick();
        // Without pro the chooser box will not check; it shows a pro toast instead.
        assertFalse(razmSet.isChecked());
        assertEquals(main.getString(R.string.dswRazmSetPro), ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.dswStart).performClick();
        assertFalse(d.isShowing());
        assertEquals(Razminka.class.getName(), nextStarted(main));

        main.findViewById(R.id.fhStart).performClick();
        // A new dialog starts with the warm-up switch off, so Start goes straight to the workout.
        AppHost.dialog().findViewById(R.id.dswStart).performClick();
        assertEquals(Workout.class.getName(), nextStarted(main));

        AppHost.buyPro(main);
        main.findViewById(R.id.fhStart).performClick();
        d = AppHost.dialog();
        d.findViewById(R.id.dswRazm).performClick();
        d.findViewById(R.id.dswRazmSet).performClick();
        assertTrue(((CheckBox) d.findViewById(R.id.dswRazmSet)).isChecked());
        d.findViewById(R.id.dswStart).performClick();
        // With pro and the chooser checked, Start opens the exercise chooser instead of the
        // warm-up.
        assertEquals(RazminkaSort.class.getName(), nextStarted(main));

        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("prefRazmOn", false).commit();
        main.findViewById(R.id.fhStart).performClick();
        assertEquals(Workout.class.getName(), nextStarted(main));
        // With the warm-up setting off, the start button opens the workout with no dialog.
        assertFalse(AppHost.dialog().isShowing());
    }

    @Test
    public void doingEverySetSavesTheWorkoutMovesToTheNextDayAndShowsTheFinishDialog() {
        MainActivity main = home(false);
        main.findViewById(R.id.fhStart).performClick();
        Workout w = open(main, Workout.class).get();
        assertTrue(howTo(w) instanceof WorkoutMainHowTo);
        // No WorkoutManager exists while the first-run how-to covers the screen.
        assertNull(w.workoutManager);
        w.findViewById(R.id.fwhClose).performClick();
        assertNull(howTo(w));
        assertEquals("1", text(w, R.id.awCurrentSet));

        press(w, R.id.awPlus);
        assertEquals("2", text(w, R.id.awCurrentSet));
        press(w, R.id.awMinus);
        press(w, R.id.awMinus);
        // Two minus presses from 2 stop at 1.
        assertEquals("1", text(w, R.id.awCurrentSet));

        press(w, R.id.awDoneStep);
        assertEquals(View.VISIBLE, w.findViewById(R.id.awRestL).getVisibility());
        assertEquals(View.INVISIBLE, w.findViewById(R.id.awFinish).getVisibility());
        tick(w, w.timerRest);
        // The default rest is 60 seconds.
        assertRest(60, w);
        press(w, R.id.awPlus);
        press(w, R.id.awDoneStep);
        press(w, R.id.awRestPlus);
        tick(w, w.timerRest);
        // awRestPlus adds 30 s, so 60 becomes 90.
        assertRest(90, w);
        press(w, R.id.awRestMinus);
        press(w, R.id.awRestMinus);
        tick(w, w.timerRest);
        // Two minus presses take 60 s off the 90, leaving 30.
        assertRest(30, w);
        assertEquals("1", text(w, R.id.awCurrentSet));
        press(w, R.id.awRestEnd);
        tick(w, w.timerRest);
        assertEquals(View.GONE, w.findViewById(R.id.awRestL).getVisibility());
        assertEquals("2", text(w, R.id.awCurrentSet));

        for (int set = 1; set < 4; set++) doSet(w);
        // The last set shows "1+".
        assertEquals("1+", text(w, R.id.awCurrentSet));
        doSet(w);

        // Program 1 is saved with reps 1+2+2+1+1 = 7.
        assertEquals(Arrays.asList("1:7:1 2 2 1 1"), statistics());
        // Finishing every set moves the program on to day 2.
        assertEquals(2, ProgramManager.getCurrentProgramID(main));
        Dialog d = AppHost.dialog();
        settle();
        assertTrue(d.isShowing());
        assertEquals("7", text(d, R.id.dwfCount));
        assertEquals(5, ((ViewGroup) d.findViewById(R.id.dwfWorkouts)).getChildCount());
        assertEquals(String.format("%s %d %s", w.getString(R.string.dwfMoreStatt1), 7,
                w.getString(R.string.dwfMoreStatt11)), text(d, R.id.dwfMoreStat));
        d.findViewById(R.id.dwfFinish).performClick();
        assertTrue(w.isFinishing());
        // No saved state remains after a full finish.
        assertFalse(State.hasAnyState(main));

        Workout again = workout(main).get();
        // The how-to is not shown on the second run.
        assertNull(howTo(again));
        assertEquals(String.format("%s, %s %d", Level.getNameByLevelId(main, 1), main.getString(R.string.day), 2),
                again.getTitle().toString());
        assertEquals("2", text(again, R.id.awCurrentSet));
    }

    @Test
    public void finishingEarlySavesOnlyTheSetsDoneAndNothingWhenNoneIsDone() {
        MainActivity main = home(false);
        Workout w = workout(main).get();
        w.onBackPressed();
        AppHost.dialog().findViewById(R.id.daB1).performClick();
        // Quitting before any set gives the not-full toast; nothing is saved, and the program
        // stays on day 1.
        assertEquals(main.getString(R.string.finishWorkoutNotFull), ShadowToast.getTextOfLatestToast());
        assertTrue(w.isFinishing());
        assertTrue(statistics().isEmpty());
        assertEquals(1, ProgramManager.getCurrentProgramID(main));

        w = workout(main).get();
        doSet(w);
        doSet(w);
        press(w, R.id.awFinish);
        Dialog confirm = AppHost.dialog();
        confirm.findViewById(R.id.daB2).performClick();
        assertFalse(confirm.isShowing());
        // daB2 cancels, so the workout stays at set 2.
        assertEquals(2, w.workoutManager.currentSet);
        press(w, R.id.awFinish);
        AppHost.dialog().findViewById(R.id.daB1).performClick();
        // Two sets of 1 and 2 reps are saved as a count of 3.
        assertEquals(Arrays.asList("1:3:1 2"), statistics());
        settle();
        assertEquals("3", text(AppHost.dialog(), R.id.dwfCount));
    }

    @Test
    public void leavingSavesStateTypeOneAndComingBackResumesTheSetRestAndTime() {
        MainActivity main = home(false);
        ActivityController<Workout> controller = workout(main);
        Workout w = controller.get();
        press(w, R.id.awPlus);
        doSet(w);
        press(w, R.id.awDoneStep);
        // Moving the start back by 75.5 s makes the clock read 01:15.
        w.workoutManager.startTime = System.currentTimeMillis() - 75_500;
        tick(w, w.timerRunnable);
        assertEquals("01:15", text(w, R.id.awTimer));
        controller.pause().stop();
        // Stopping removes both timers from the handler.
        assertFalse(w.timerHandler.hasCallbacks(w.timerRunnable));
        assertFalse(w.timerHandler.hasCallbacks(w.timerRest));

        State state = new State(main);
        assertTrue(state.hasState(1));
        assertFalse(state.hasState(2));
        // The first entry reads 2 because of the plus press before the first set, which showed 1
        // until then.
        assertEquals(Arrays.asList(2, 2, 2, 1, 1), state.sets);
        assertEquals(1, state.currentSet);
        assertTrue(state.isRestNow);
        // 75.5 s is stored as whole seconds, 75.
        assertEquals(75, state.workoutTimePassed);

        controller.restart().resume();
        assertTrue(w.timerHandler.hasCallbacks(w.timerRunnable));
        // Resuming posts both timers again.
        assertTrue(w.timerHandler.hasCallbacks(w.timerRest));
        controller.pause().stop();
        assertFalse(w.timerHandler.hasCallbacks(w.timerRunnable));

        MainActivity back = AppHost.startMain();
        // The home screen offers the saved workout; daB1 resumes it.
        AppHost.dialog().findViewById(R.id.daB1).performClick();
        Workout resumed = open(back, Workout.class).get();
        assertEquals(1, resumed.workoutManager.currentSet);
        assertEquals(Arrays.asList(2, 2, 2, 1, 1), resumed.workoutManager.sets);
        assertEquals(75, resumed.workoutManager.restoredTime);
        assertTrue(resumed.workoutManager.isRestNow);
        assertEquals(View.VISIBLE, resumed.findViewById(R.id.awRestL).getVisibility());
    }

    @Test
    public void helpIconShowsTheHowToOverTheRunningWorkoutAndTheMenuTurnsSoundsOff() {
        Workout w = workout(home(false)).get();
        w.findViewById(R.id.awQuest).performClick();
        assertTrue(howTo(w) instanceof WorkoutMainHowTo);
        // Opened from the help icon, the how-to gets a true WorkoutMainHowTo argument.
        assertTrue(howTo(w).getArguments().getBoolean("WorkoutMainHowTo"));
        WorkoutManager running = w.workoutManager;
        w.onBackPressed();
        assertNull(howTo(w));
        // Back closes only the how-to; the same manager keeps running, and the workout stays open.
        assertEquals(running, w.workoutManager);
        assertFalse(w.isFinishing());

        assertTrue(w.workoutSounds.useSounds);
        shadowOf(w).clickMenuItem(R.id.menu_t_sound);
        assertFalse(w.workoutSounds.useSounds);
        shadowOf(w).clickMenuItem(R.id.menu_t_sound);
        assertTrue(w.workoutSounds.useSounds);
    }

    @Test
    public void restTimeComesFromSettingsWithinFiveHundredSeconds() {
        MainActivity main = home(false);
        // Each case is {setting, expected rest in seconds}. Values up to 500 are used as given;
        // 501 and non-numbers fall back to 60.
        String[][] cases = {{"90", "90"}, {"500", "500"}, {"501", "60"}, {"x", "60"}};
        for (String[] c : cases) {
            PreferenceManager.getDefaultSharedPreferences(main).edit().putString("prefRest", c[0]).commit();
            WorkoutManager manager = new WorkoutManager(main);
            manager.rest();
            // The setting is used as the failure message, so a failing case names itself.
            assertEquals(c[0], Integer.parseInt(c[1]), manager.currentRestTime);
        }
    }

    @Test
    public void nextDayStopsBeforeAProLevelWithoutProAndAtTheLastDay() {
        MainActivity main = home(false);
        ProgramManager.setActiveWorkout(main, 59);
        ProgramManager.setNextDay(main);
        assertEquals(60, ProgramManager.getCurrentProgramID(main));
        ProgramManager.setNextDay(main);
        assertEquals(60, ProgramManager.getCurrentProgramID(main));
        // Without pro, the day does not move from 60 to 61, and a toast says the next level is for
        // pro.
        assertEquals(main.getString(R.string.NextLevelIsForPro), ShadowToast.getTextOfLatestToast());
        ProgramManager.setActiveWorkout(main, 83);
        ProgramManager.setNextDay(main);
        // Day 83 stays where it is when asked for a next day.
        assertEquals(83, ProgramManager.getCurrentProgramID(main));

        AppHost.buyPro(main);
        ProgramManager.setActiveWorkout(main, 60);
        ProgramManager.setNextDay(main);
        assertEquals(61, ProgramManager.getCurrentProgramID(main));
        // With pro, day 61 is reached, and it belongs to level 11.
        assertEquals(11, Level.getCurrentLevel(main));
    }
}
