/*
 * Starts MainActivity under Robolectric and checks what each start and each drawer switch leaves
 * behind. This covers the fragment shown, the section counter kept in the "mypref" preferences and
 * the Appodeal log lines for big ads. It also covers the rating and pro offers over ten starts, a
 * resumed saved workout, the statistics table's synced column and the alarms for saved reminders.
 * Appodeal's static loaded field is zeroed after each test, so one test's value does not reach the
 * next.
 */
package taltelin.mburpee;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taltelin.mburpee.Classes.NorificationsSetter;
import taltelin.mburpee.Classes.NotificationClass;
import taltelin.mburpee.Classes.State;
import taltelin.mburpee.DB.PDBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the drawer's sections, the start-up dialogs and what each start sets up. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @After
    public void clearCachedAds() throws Exception {
        Field loaded = Appodeal.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setInt(null, 0);
    }

    /**
     * Only support-library fragments are found here; the settings screen is a framework fragment,
     * looked up through getFragmentManager instead.
     */
    private static Fragment section(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContent);
    }

    private static int counted() {
        // Reads the section counter; it is 0 when the key was never written.
        return AppHost.context().getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("needShowFragmentBigBanner", 0);
    }

    private static int bigAds() {
        int n = 0;
        // Counts exact "show 3" lines under the Appodeal tag; the log holds every line of the
        // test, so the count is cumulative.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Appodeal")) if (item.msg.equals("show 3")) n++;
        return n;
    }

    /** Alarms are set on AsyncTask's serial executor: a task queued after them runs once they are set. */
    private static void settle() throws InterruptedException {
        // The latch is released by the queued task; the wait lasts at most 10 s, and the assert
        // fails if the task never ran.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) AppHost.context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void everySectionOpensFromTheDrawerAndReachesTheAdsCounter() {
        AppHost.laterRun();
        MainActivity main = AppHost.startMain();
        assertTrue(section(main) instanceof FHome);
        assertEquals(1, counted());

        // Each row is drawer item, expected fragment class, counter after the switch. The counter
        // goes 2, 3, 4, stays at 4 on achievements because that switch is not counted, and reaches
        // 5 on reminders.
        Object[][] sections = {
                {R.id.navLevels, Programs.class, 2},
                {R.id.navStatistics, FStatistics.class, 3},
                {R.id.navHistory, WList.class, 4},
                {R.id.navAchievements, FAchievement.class, 4},
                {R.id.navReminders, NotificationsF.class, 5},
        };
        for (Object[] s : sections) {
            AppHost.nav(main, (Integer) s[0]);
            assertSame(s[1], section(main).getClass());
            assertTrue(section(main).isVisible());
            // The nav id is the assert message, so a failure names its row.
            assertEquals(s[0].toString(), s[2], counted());
        }
        assertEquals(0, bigAds());

        // Settings swaps in a framework PreferenceF and leaves no support fragment; its switch
        // brings the counter to 6 and logs the first big ad.
        AppHost.nav(main, R.id.navSettings);
        assertNull(section(main));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.mainContent) instanceof PreferenceF);
        assertEquals(6, counted());
        assertEquals(1, bigAds());

        // Going home removes PreferenceF again and counts a seventh switch.
        AppHost.nav(main, R.id.navHome);
        assertNull(main.getFragmentManager().findFragmentById(R.id.mainContent));
        assertTrue(section(main) instanceof FHome);
        assertEquals(7, counted());
    }

    @Test
    public void startUpAsksForARatingOnTheFifthStartOffersProOnTheTenthAndResumesASavedWorkout() {
        AppHost.laterRun();
        for (int start = 1; start <= 10; start++) {
            Dialog before = AppHost.dialog();
            MainActivity main = AppHost.startMain();
            Dialog after = AppHost.dialog();
            // A dialog counts as the rating prompt only if this start opened a new one that has
            // the prRate view.
            boolean rate = after != before && after.findViewById(R.id.prRate) != null;
            Intent next = shadowOf(main).getNextStartedActivity();
            // Start 5 alone asks for a rating, and start 10 alone opens Money2.
            assertEquals("start " + start, start == 5, rate);
            assertEquals("start " + start, start == 10 ? Money2.class.getName() : null,
                    next == null ? null : next.getComponent().getClassName());
        }

        // A saved state of type 1 with sets 5, 6, 7 and current set 1 makes the next start offer
        // to resume; daB1 opens Workout.
        State state = new State(AppHost.context());
        state.type = 1;
        state.sets = new ArrayList<>(Arrays.asList(5, 6, 7));
        state.currentSet = 1;
        state.saveState();
        MainActivity main = AppHost.startMain();
        Dialog resume = AppHost.dialog();
        assertTrue(resume.isShowing());
        assertEquals(main.getString(R.string.stateDialogT), ((TextView) resume.findViewById(R.id.daTitle)).getText().toString());
        AppHost.click(resume, R.id.daB1);
        assertEquals(Workout.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startAddsTheSyncedColumnAndSetsTheAlarmsOfSavedReminders() throws Exception {
        AppHost.laterRun();
        MainActivity first = AppHost.startMain();
        PDBHelper helper = new PDBHelper(first);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.rawQuery("PRAGMA table_info(statistics)", null);
        HashSet<String> columns = new HashSet<>();
        while (c.moveToNext()) columns.add(c.getString(c.getColumnIndex("name")));
        c.close();
        db.close();
        helper.close();
        assertTrue(columns.toString(), columns.contains("synced"));

        NotificationClass reminder = new NotificationClass(first);
        reminder.name = "Morning";
        reminder.save();
        // One saved reminder gives three alarms once the queued work has run; deleting reminder 1
        // cancels all of them.
        settle();
        assertEquals(3, alarms().size());
        NorificationsSetter.deleteNotification(first, 1);
        assertEquals(0, alarms().size());

        // A new start sets three alarms again, and their request codes are the three consecutive
        // values from ALRMS_ID_FIRST + 100.
        AppHost.startMain();
        settle();
        settle();
        HashSet<Integer> codes = new HashSet<>();
        for (ScheduledAlarm alarm : alarms()) codes.add(shadowOf(alarm.operation).getRequestCode());
        int base = NorificationsSetter.ALRMS_ID_FIRST + 100;
        assertEquals(new HashSet<>(Arrays.asList(base, base + 1, base + 2)), codes);
    }
}
