/*
 * Robolectric tests for the warm-up screen (Razminka) and the exercise chooser (RazminkaSort),
 * driven through the home start dialog or TrainManager.startRazminka, and for the MTrain rules for
 * picking exercises and reading the exercise period. A warm-up is started either from the intent
 * that the main activity records or by following the chooser. It is then run by the helper
 * seconds, which delivers main-looper tasks one at a time until the shared MTrain counter reaches
 * its target. assertClock then reads the four clock texts together. Several tests buy pro, and
 * tearDown resets PaidStore after every test.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import taltelin.mburpee.Classes.TrainManager;
import taltelin.mburpee.Helpers.DragD.DynamicListView;
import taltelin.mburpee.Helpers.money.PaidStore;
import taltelin.mburpee.Razminkadata.MTrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The warm-up and choosing its exercises (pro), with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WarmupTest {
    @After
    public void tearDown() {
        // Runs after each test, including the tests that called AppHost.buyPro.
        PaidStore.reset();
    }

    private static String text(Activity a, int id) {
        // The cast fails with ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idleFor(int seconds) {
        // Moves the paused main looper's clock on by the given time and runs every task that falls
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Runs the warm-up on by n of its ticks, task by task. The host moves its clock on by a frame
     * whenever a tick redraws, so the ticks are counted, and each must have taken about a second.
     */
    private static void seconds(Razminka r, int n) {
        long start = SystemClock.uptimeMillis();
        // The target is relative to the counter's current value, so calls can be chained:
        // seconds(r, 10) followed by seconds(r, 30) ends 40 ticks in.
        int target = r.mTrain.seconds + n;
        // The guard allows at most 100 tasks per tick, so a timer that has stopped ends the loop
        // instead of hanging it, and the assertion below then fails.
        for (int guard = 0; r.mTrain.seconds < target && guard < 100 * n; guard++) {
            // runToNextTask moves the clock to the next scheduled task and runs only that task, so
            // each warm-up tick runs on its own.
            shadowOf(Looper.getMainLooper()).runToNextTask();
        }
        assertEquals(target, r.mTrain.seconds);
        long took = SystemClock.uptimeMillis() - start;
        // The window allows for the redraw frames. For n = 10 the time taken must be over 9000 ms
        // and at most 11000 ms. For n = 1 any positive time up to 1100 ms passes.
        assertTrue(took + " ms", took > 1000L * (n - 1) && took <= 1100L * n);
    }

    private static String name(int id) {
        // Exercise ids start at 1, so id 3 reads element 2 of the strname array.
        return AppHost.context().getResources().getStringArray(R.array.strname)[id - 1];
    }

    private static String descr(int id) {
        // Uses the same 1-based mapping as name, applied to the strdescr array.
        return AppHost.context().getResources().getStringArray(R.array.strdescr)[id - 1];
    }

    private static int shown(Activity a, int id) {
        // Returns one of View.VISIBLE, INVISIBLE or GONE, which the tests compare directly.
        return a.findViewById(id).getVisibility();
    }

    /** Countdown of the phase, "n / total", elapsed and remaining time. */
    private static void assertClock(Razminka r, String left, String at, String elapsed, String remaining) {
        assertEquals(left, text(r, R.id.timePassed));
        assertEquals(at, text(r, R.id.tTrFrom));
        assertEquals(elapsed, text(r, R.id.tTimeElapsed));
        assertEquals(remaining, text(r, R.id.tTimeOstalos));
    }

    /** The engine of the latest speech instance reports ready, as a device's engine does. */
    private static TextToSpeech speechReady() {
        // The locale is registered as available before init is reported, so a language check made
        // in the listener finds it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // Takes the instance created most recently, which is the one the warm-up just made.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private static MainActivity startDialog(MainActivity main, boolean choose) {
        // dswRazmSet is clicked only after dswRazm; the start-dialog test shows dswRazmSet is
        // reached after that switch is turned on.
        main.findViewById(R.id.fhStart).performClick();
        Dialog d = AppHost.dialog();
        d.findViewById(R.id.dswRazm).performClick();
        if (choose) d.findViewById(R.id.dswRazmSet).performClick();
        d.findViewById(R.id.dswStart).performClick();
        // Idling lets the clicks finish, so the start request is recorded before the caller reads
        // it.
        AppHost.idle();
        return main;
    }

    /** A warm-up of the given exercises, started as the chooser starts it. */
    private static ActivityController<Razminka> warmUp(String exers) {
        // laterRun is called before the home screen is started, in the same order as in the other
        // tests.
        AppHost.laterRun();
        MainActivity main = AppHost.startMain();
        // exers is a space-separated list of ids, such as "3 1 2", handed on unchanged.
        TrainManager.startRazminka(main, exers);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Razminka.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the layout and its timer
        // are live before the first idle.
        ActivityController<Razminka> c = Robolectric.buildActivity(Razminka.class, next).setup();
        AppHost.idle();
        return c;
    }

    private static void drag(ListView list, int from, int to) {
        View a = list.getChildAt(from);
        View b = list.getChildAt(to);
        // x = 2 keeps every touch near the left edge of the list, inside each row.
        float x = 2;
        long t = SystemClock.uptimeMillis();
        // The press lands at the vertical middle of the source row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, a.getTop() + a.getHeight() / 2f, 0));
        // The finger is held for a second before it moves, so any delayed press handling fires
        // first.
        idleFor(1);
        float y = b.getTop() + b.getHeight() / 2f;
        // All three events share the down time t, so the list treats them as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle();
    }

    private static void tick(ListView list, int position) {
        // Ticks by clicking the row's tvchb view, not the row itself.
        list.getChildAt(position).findViewById(R.id.tvchb).performClick();
        AppHost.idle();
    }

    @Test
    public void warmUpFromTheStartDialogRunsSixExercisesAndThenOpensTheWorkout() {
        AppHost.laterRun();
        MainActivity main = startDialog(AppHost.startMain(), false);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(Razminka.class.getName(), request.getComponent().getClassName());
        // The warm-up is started for a result with RAZMINKA_CODE, so the main activity decides
        // what follows it.
        assertEquals(TrainManager.RAZMINKA_CODE, shadowOf(main).getNextStartedActivityForResult().requestCode);

        ActivityController<Razminka> c = Robolectric.buildActivity(Razminka.class, request);
        // Set before setup, so the result that Razminka sets goes back to this main activity.
        shadowOf(c.get()).setCallingActivity(main.getComponentName());
        Razminka r = c.setup().get();
        AppHost.idle();
        TextToSpeech tts = speechReady();
        List<Integer> ids = r.mTrain.lAct;
        // With no exercises given, six are picked at random.
        assertEquals(6, ids.size());
        assertEquals(name(ids.get(0)), text(r, R.id.tStatus));
        assertEquals(descr(ids.get(0)), text(r, R.id.tDescr1));
        // Each exercise has 10 seconds of countdown and then 30 of doing: 6 × 40 = 240 s, shown as
        // 04:00 remaining.
        assertClock(r, "10", "1 / 6", "00:00", "04:00");

        seconds(r, 10);
        // After 10 s the countdown is over and the 30-second doing phase begins, with 03:50 left.
        assertClock(r, "30", "1 / 6", "00:10", "03:50");
        seconds(r, 30);
        assertEquals(name(ids.get(1)), text(r, R.id.tStatus));
        assertEquals(descr(ids.get(1)), text(r, R.id.tDescr1));
        // Changing exercise speaks the new exercise's name once the engine is ready.
        assertEquals(name(ids.get(1)), shadowOf(tts).getLastSpokenText());
        assertClock(r, "10", "2 / 6", "00:40", "03:20");

        // 40 + 200 = 240 s, the whole warm-up, which ends on the last exercise.
        seconds(r, 200);
        assertClock(r, "0", "6 / 6", "04:00", "00:00");
        assertEquals(View.VISIBLE, shown(r, R.id.tButStart));
        assertEquals(View.GONE, shown(r, R.id.tNext));
        assertEquals(View.GONE, shown(r, R.id.tPause));
        idleFor(5);
        // Five more idle seconds leave elapsed time at 04:00, so the clock has stopped.
        assertEquals("04:00", text(r, R.id.tTimeElapsed));

        AppHost.click(r, R.id.tButStart);
        assertTrue(r.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // Razminka starts nothing itself here. It returns RESULT_OK, and the main activity opens
        // the workout when that result arrives.
        assertNull(shadowOf(r).getNextStartedActivity());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(Workout.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chooserFollowsTicksAndDragAndStartsTheWarmUpInThatOrder() {
        AppHost.laterRun();
        MainActivity main = AppHost.startMain();
        AppHost.buyPro(main);
        // A finger on the screen: out of touch mode the list's own selection marks row 0's tick.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        RazminkaSort sort = AppHost.follow(startDialog(main, true), RazminkaSort.class);
        DynamicListView list = sort.findViewById(R.id.rsList);
        idleFor(1);
        // All 20 exercises are listed in id order, and none is ticked at first.
        assertEquals(20, list.getAdapter().getCount());
        for (int i = 0; i < 20; i++) assertEquals(i + 1, (int) list.mCheeseList.get(i).id);
        assertEquals("0", text(sort, R.id.arsCnt));
        assertEquals("00:00", text(sort, R.id.arsTime));

        shadowOf(sort).clickMenuItem(R.id.menu_razminka_next);
        // Next with no exercise ticked shows a toast, and the chooser stays open.
        assertEquals(sort.getString(R.string.RazminkaSort0), ShadowToast.getTextOfLatestToast());
        assertFalse(sort.isFinishing());
        assertNull(shadowOf(sort).getNextStartedActivity());

        for (int i = 0; i < 4; i++) tick(list, i);
        assertEquals("4", text(sort, R.id.arsCnt));
        // Each ticked exercise adds 30 s: 4 × 30 = 02:00.
        assertEquals("02:00", text(sort, R.id.arsTime));
        tick(list, 3);
        assertEquals("3", text(sort, R.id.arsCnt));
        // Unticking row 3 leaves 3 exercises, 3 × 30 = 01:30.
        assertEquals("01:30", text(sort, R.id.arsTime));

        drag(list, 2, 0);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < 4; i++) order.add(list.mCheeseList.get(i).id);
        // Dragging row 2 (id 3) to the top shifts ids 1 and 2 down, and id 4 stays fourth.
        assertEquals(Arrays.asList(3, 1, 2, 4), order);
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.tvID)).getText().toString());
        // The tick moves with its exercise, so the new first row still shows as selected.
        assertTrue(list.getChildAt(0).findViewById(R.id.tvchb).isSelected());

        shadowOf(sort).clickMenuItem(R.id.menu_razminka_next);
        assertTrue(sort.isFinishing());
        Razminka r = AppHost.follow(sort, Razminka.class);
        // Only ticked ids are passed, in list order; id 4, which is unticked, is left out.
        assertEquals("3 1 2", r.getIntent().getStringExtra("EXERS"));
        assertEquals(Arrays.asList(3, 1, 2), r.mTrain.lAct);
        assertEquals(name(3), text(r, R.id.tStatus));
        assertEquals("1 / 3", text(r, R.id.tTrFrom));
    }

    @Test
    public void randomPickIsSixDistinctExercisesWithOddOnesOnlyWithPro() {
        Context c = AppHost.context();
        for (int n = 0; n < 40; n++) {
            MTrain t = new MTrain(c, "");
            // Without pro, the six random ids are distinct, even, and between 2 and 20.
            assertEquals(6, new HashSet<>(t.lAct).size());
            for (int id : t.lAct) assertTrue(id + " without pro", id % 2 == 0 && id >= 2 && id <= 20);
            // 180 is 6 exercises × the 30-second default period.
            assertEquals(180, t.totalTime);
        }
        // An explicit list is kept in the given order, including odd ids, even without pro.
        assertEquals(Arrays.asList(5, 1, 20), new MTrain(c, "5 1 20").lAct);

        AppHost.laterRun();
        AppHost.buyPro(AppHost.startMain());
        boolean odd = false;
        for (int n = 0; n < 40; n++) {
            List<Integer> ids = new MTrain(c, "").lAct;
            assertEquals(6, new HashSet<>(ids).size());
            for (int id : ids) {
                assertTrue(id >= 1 && id <= 20);
                odd |= id % 2 == 1;
            }
        }
        // With pro, odd ids become possible, and across 40 draws at least one appears.
        assertTrue(odd);
    }

    @Test
    public void doPeriodComesFromSettingsAndAChosenWarmUpOpensTheWorkoutItself() {
        Context c = AppHost.context();
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("prefRazmTime", "abc").commit();
        // A period that is not a number falls back to 30.
        assertEquals(30, MTrain.getPeriodDo(c));
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("prefRazmTime", "600").commit();
        // A value of 600 is rejected in the same way, and the 30-second default is used.
        assertEquals(30, MTrain.getPeriodDo(c));
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("prefRazmTime", "5").commit();

        Razminka r = warmUp("2 4").get();
        // Two exercises at 10 + 5 s each make 30 s in total.
        assertClock(r, "10", "1 / 2", "00:00", "00:30");
        seconds(r, 10);
        assertClock(r, "5", "1 / 2", "00:10", "00:20");
        seconds(r, 5);
        assertEquals(name(4), text(r, R.id.tStatus));
        assertClock(r, "10", "2 / 2", "00:15", "00:15");
        seconds(r, 15);
        assertClock(r, "0", "2 / 2", "00:30", "00:00");
        assertEquals(View.VISIBLE, shown(r, R.id.tButStart));

        AppHost.click(r, R.id.tButStart);
        assertTrue(r.isFinishing());
        // A warm-up started from the chooser is not started for a result, so it opens the workout
        // itself.
        assertEquals(Workout.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pauseKeepsTimeOutLeavingPausesAndNextSkips() {
        ActivityController<Razminka> c = warmUp("1 2 3");
        Razminka r = c.get();
        seconds(r, 3);
        assertClock(r, "7", "1 / 3", "00:03", "01:57");

        AppHost.click(r, R.id.tPause);
        // While paused, 20 idle seconds change none of the clock texts.
        idleFor(20);
        assertClock(r, "7", "1 / 3", "00:03", "01:57");
        AppHost.click(r, R.id.tPause);
        seconds(r, 1);
        assertClock(r, "6", "1 / 3", "00:04", "01:56");

        c.pause().stop();
        // Leaving the screen pauses it: the 10 seconds spent stopped are not counted after the
        // return.
        idleFor(10);
        c.restart().start().resume();
        AppHost.idle();
        assertClock(r, "6", "1 / 3", "00:04", "01:56");
        seconds(r, 1);
        assertEquals("5", text(r, R.id.timePassed));

        AppHost.click(r, R.id.tPause);
        c.pause().stop();
        c.restart().start().resume();
        idleFor(10);
        // A pause made before leaving is still in force after returning, and the countdown stays
        // at 5.
        assertTrue(r.pauseActivity.onPause);
        assertEquals("5", text(r, R.id.timePassed));
        AppHost.click(r, R.id.tPause);

        AppHost.click(r, R.id.tNext);
        assertEquals(name(2), text(r, R.id.tStatus));
        // Next skips the rest of exercise 1. Elapsed time stays 00:05, and remaining becomes the 2
        // × 40 s of the exercises that are left.
        assertClock(r, "10", "2 / 3", "00:05", "01:20");
        AppHost.click(r, R.id.tNext);
        AppHost.click(r, R.id.tNext);
        // The first Next moves to exercise 3, and the second ends the warm-up.
        assertEquals(View.VISIBLE, shown(r, R.id.tButStart));
        assertEquals(View.GONE, shown(r, R.id.tNext));
        assertEquals("00:00", text(r, R.id.tTimeOstalos));
    }

    @Test
    public void backAndExitAskFirstAndTheSoundItemSilencesSpeech() {
        Razminka r = warmUp("1 2 3").get();
        TextToSpeech tts = speechReady();
        shadowOf(r).clickMenuItem(R.id.menu_t_sound);
        AppHost.click(r, R.id.tNext);
        // With sound off, changing exercise speaks nothing.
        assertNull(shadowOf(tts).getLastSpokenText());
        shadowOf(r).clickMenuItem(R.id.menu_t_sound);
        AppHost.click(r, R.id.tNext);
        assertEquals(name(3), shadowOf(tts).getLastSpokenText());

        r.onBackPressed();
        Dialog d = AppHost.dialog();
        assertEquals(r.getString(R.string.finishWorkoutQuestionT), ((TextView) d.findViewById(R.id.daTitle)).getText().toString());
        AppHost.click(d, R.id.daB2);
        // daB2 dismisses the question and keeps the warm-up open.
        assertFalse(r.isFinishing());
        shadowOf(r).clickMenuItem(R.id.menu_t_exit);
        AppHost.click(AppHost.dialog(), R.id.daB1);
        assertTrue(r.isFinishing());
        // Exiting finishes the warm-up without starting the workout.
        assertNull(shadowOf(r).getNextStartedActivity());
    }
}
