/*
 * Drives the record test screen, WorkoutRecord, which is opened from the home section's test
 * button. Reps are counted, and the finish dialog compares the count with the previous one and can
 * switch the current level. Each finished test is checked as a row of the statistics table.
 * Leaving mid-test saves a state of type 2 that the next start offers to resume. The helpers
 * return the ActivityController, so a test can later pause and stop the same screen; the purchase
 * is cleared after each test.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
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
import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.money.PaidStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The record test from the home section's test button. Its timer re-posts itself with no
 * delay, so the main looper is not idled while it runs: the screen is not made visible (that
 * idles) and its ButterKnife buttons are pressed through onViewClicked (a performClick would leave
 * ButterKnife's shared debounce flag off). The timer reads the real wall clock, so elapsed time is
 * made by setting the start time back and delivering the pending tick by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    @After
    public void tearDown() {
        PaidStore.reset();
    }

    private static MainActivity home() {
        AppHost.laterRun();
        return AppHost.startMain();
    }

    /**
     * Takes the intent the caller started, checks that it targets WorkoutRecord, and builds the
     * screen from that same intent up to resume.
     */
    private static ActivityController<WorkoutRecord> open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WorkoutRecord.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WorkoutRecord.class, next).create().start().postCreate(null).resume();
    }

    /** From the home test button; the first-run how-to, if shown, is closed. */
    private static ActivityController<WorkoutRecord> recordTest(MainActivity main) {
        main.findViewById(R.id.fhTest).performClick();
        ActivityController<WorkoutRecord> controller = open(main);
        View close = controller.get().findViewById(R.id.frhClose);
        // The how-to close button is pressed only when it is found.
        if (close != null) close.performClick();
        return controller;
    }

    private static void press(WorkoutRecord r, int id) {
        r.onViewClicked(r.findViewById(id));
    }

    private static void count(WorkoutRecord r, int reps) {
        for (int i = 0; i < reps; i++) press(r, R.id.awrDoneStep);
    }

    private static Fragment howTo(WorkoutRecord r) {
        // Pending transactions are run first, so a fragment added or removed by the last click is
        // reflected.
        r.getSupportFragmentManager().executePendingTransactions();
        return r.getSupportFragmentManager().findFragmentById(R.id.awrParent);
    }

    /** Lets the finish dialog's number animations run to their end (the test timer is stopped). */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static List<String> statistics() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = new PDBHelper(AppHost.context()).getReadableDatabase();
        // Rows come back as "program_id:count" in insertion order; a record test is stored with
        // program id -1, as in "-1:23".
        Cursor c = db.rawQuery("select program_id, count from statistics order by _id", null);
        while (c.moveToNext()) rows.add(c.getInt(0) + ":" + c.getInt(1));
        c.close();
        db.close();
        return rows;
    }

    @Test
    public void testIsSavedComparedWithTheBestAndSwitchesToTheRecommendedLevelWhenTicked() {
        MainActivity main = home();
        main.findViewById(R.id.fhTest).performClick();
        WorkoutRecord r = open(main).get();
        assertTrue(howTo(r) instanceof WorkoutHowto);
        r.findViewById(R.id.frhClose).performClick();
        assertNull(howTo(r));

        // 22 taps, then plus, plus, minus: 22 + 1 + 1 - 1 = 23, shown both as the current set and
        // as the record.
        count(r, 22);
        press(r, R.id.awrPlus);
        press(r, R.id.awrPlus);
        press(r, R.id.awrMinus);
        assertEquals("23", text(r, R.id.awrCurrentSet));
        assertEquals("23", text(r, R.id.awRecord));
        press(r, R.id.awrFinish);
        // With no earlier test the last count is 0, the result is marked a record, and 23 reps
        // recommends level 5.
        Dialog d = AppHost.dialog();
        settle();
        assertEquals("23", text(d, R.id.dfrCount));
        assertEquals("0", text(d, R.id.dfrLastCount));
        assertEquals(View.VISIBLE, d.findViewById(R.id.dfrIsRecord).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.dfrProgrammL).getVisibility());
        assertTrue(text(d, R.id.dfrRecommend).contains(Level.getNameByLevelId(r, 5)));
        // Ticking the program box and finishing saves "-1:23" and moves to level 5, whose current
        // program is 25.
        d.findViewById(R.id.dfrProgramm).performClick();
        d.findViewById(R.id.dfrFinish).performClick();
        assertTrue(r.isFinishing());
        assertEquals(Arrays.asList("-1:23"), statistics());
        assertEquals(5, Level.getCurrentLevel(main));
        assertEquals(25, ProgramManager.getCurrentProgramID(main));

        // A second test of 20 reps: 23 becomes the last count, there is no record, and the comment
        // states the gap, 23 - 20 = 3.
        r = recordTest(main).get();
        count(r, 20);
        press(r, R.id.awrFinish);
        d = AppHost.dialog();
        settle();
        assertEquals("23", text(d, R.id.dfrLastCount));
        assertEquals(r.getString(R.string.dfrTitle2), text(d, R.id.dfrTitle));
        assertEquals(View.GONE, d.findViewById(R.id.dfrIsRecord).getVisibility());
        assertEquals(String.format("%s %d %s", r.getString(R.string.dfrt5), 3, r.getString(R.string.dfrt6)),
                text(d, R.id.dfrComment));
        assertEquals(View.VISIBLE, d.findViewById(R.id.dfrProgrammL).getVisibility());
        d.findViewById(R.id.dfrFinish).performClick();
        // Finishing without ticking still saves the row but keeps program 25.
        assertEquals(Arrays.asList("-1:23", "-1:20"), statistics());
        assertEquals(25, ProgramManager.getCurrentProgramID(main));

        // At 25 reps, with level 5 current, neither the program box nor the recommendation is
        // shown.
        r = recordTest(main).get();
        count(r, 25);
        press(r, R.id.awrFinish);
        assertEquals(View.GONE, AppHost.dialog().findViewById(R.id.dfrProgrammL).getVisibility());
        assertEquals(View.GONE, AppHost.dialog().findViewById(R.id.dfrRecommend).getVisibility());
    }

    @Test
    public void zeroRepsSaveNothingFromTheFinishButtonOrFromBack() {
        MainActivity main = home();
        WorkoutRecord r = recordTest(main).get();
        // With zero reps, finish only toasts wrNull and closes.
        press(r, R.id.awrFinish);
        assertEquals(main.getString(R.string.wrNull), ShadowToast.getTextOfLatestToast());
        assertTrue(r.isFinishing());

        r = recordTest(main).get();
        // Back asks first: daB2 keeps the test open and daB1 leaves, with no row saved and no
        // state kept.
        r.onBackPressed();
        Dialog confirm = AppHost.dialog();
        confirm.findViewById(R.id.daB2).performClick();
        assertFalse(r.isFinishing());
        r.onBackPressed();
        AppHost.dialog().findViewById(R.id.daB1).performClick();
        assertTrue(r.isFinishing());
        assertTrue(statistics().isEmpty());
        assertFalse(State.hasAnyState(main));
    }

    @Test
    public void leavingSavesStateTypeTwoAndComingBackResumesTheCountAndHowToOpensFromHelp() {
        MainActivity main = home();
        ActivityController<WorkoutRecord> controller = recordTest(main);
        WorkoutRecord left = controller.get();
        count(left, 5);
        // The pending tick is removed and run once by hand, so a single tick reads a start time
        // 30.5 s back and shows 00:30, dropping the half second.
        left.workoutManager.startTime = System.currentTimeMillis() - 30_500;
        left.timerHandler.removeCallbacks(left.timerRunnable);
        left.timerRunnable.run();
        assertEquals("00:30", text(left, R.id.awrTimer));
        // Pausing and stopping saves state type 2, not type 1, with the one set of 5 and 30 s
        // passed.
        controller.pause().stop();
        State state = new State(main);
        assertTrue(state.hasState(2));
        assertFalse(state.hasState(1));
        assertEquals(Arrays.asList(5), state.sets);
        assertEquals(30, state.workoutTimePassed);

        // The next start's resume dialog reopens the test at 5 reps with 30 s restored; one more
        // rep makes that set 6 rather than adding a second set.
        MainActivity back = AppHost.startMain();
        AppHost.dialog().findViewById(R.id.daB1).performClick();
        WorkoutRecord r = open(back).get();
        assertEquals("5", text(r, R.id.awrCurrentSet));
        assertEquals(30, r.workoutManager.restoredTime);
        count(r, 1);
        assertEquals(Arrays.asList(6), r.workoutManager.sets);

        // Help opens the how-to with WorkoutMainHowTo set; back then closes only the how-to and
        // keeps the test and its count.
        r.findViewById(R.id.awrQuest).performClick();
        assertTrue(howTo(r) instanceof WorkoutHowto);
        assertTrue(howTo(r).getArguments().getBoolean("WorkoutMainHowTo"));
        r.onBackPressed();
        assertNull(howTo(r));
        assertFalse(r.isFinishing());
        assertEquals(Arrays.asList(6), r.workoutManager.sets);
    }

    @Test
    public void recommendedLevelFollowsTheCountAndStopsAtTenWithoutPro() {
        MainActivity main = home();
        // Pairs of count and recommended level without pro: anything up to 5, even -3, gives 1; 6
        // gives 2, 23 gives 5, and from 50 up the level stays at 10.
        int[][] free = {{-3, 1}, {5, 1}, {6, 2}, {23, 5}, {50, 10}, {51, 10}, {90, 10}};
        for (int[] c : free) assertEquals("" + c[0], c[1], ProgramManager.getRecommendedLevel(main, c[0]));
        assertFalse(ProgramManager.needUpdateProgram(main, 4));
        assertTrue(ProgramManager.needUpdateProgram(main, 6));

        AppHost.buyPro(main);
        // With pro the cap rises: 51 gives 11, 57 gives 12, and from 70 up the level stays at 14.
        int[][] pro = {{50, 10}, {51, 11}, {57, 12}, {70, 14}, {90, 14}};
        for (int[] c : pro) assertEquals("" + c[0], c[1], ProgramManager.getRecommendedLevel(main, c[0]));
    }
}
