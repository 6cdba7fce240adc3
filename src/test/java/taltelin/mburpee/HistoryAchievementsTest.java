/*
 * Checks what the History and Achievements screens show for workouts and tests saved with
 * StatisticsTest's helpers. It also checks the status and data that MAchievement computes for each
 * achievement id. row builds a list item straight from the adapter, and historyRow and achievement
 * flatten one item into a "|"-joined string, so a whole row is compared in one assertion. One test
 * also follows the achievements menu through sign-in to the Play Games screen, with background
 * tasks dropped.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import taltelin.mburpee.Classes.GoogleConnector;
import taltelin.mburpee.Classes.MAchievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taltelin.mburpee.StatisticsTest.at;
import static taltelin.mburpee.StatisticsTest.recordTest;
import static taltelin.mburpee.StatisticsTest.workout;

/** History, achievements, and MAchievement's rules per group. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAchievementsTest {

    private static View row(Activity a, int listId, int position) {
        // getView with no recycled view inflates a fresh row, so rows are read even when they are
        // not laid out on screen.
        ListView list = a.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A history row as "name|date|time|reps|calories|sets|icon". */
    private static String historyRow(Activity a, int position) {
        View v = row(a, R.id.wlList, position);
        LinearLayout strip = v.findViewById(R.id.lwsWorkouts);
        List<String> sets = new ArrayList<>();
        // The set strip is read only when visible. A test row leaves the sets part empty, which
        // shows up as "||".
        if (strip.getVisibility() == View.VISIBLE)
            for (int i = 0; i < strip.getChildCount(); i++)
                sets.add(text(strip.getChildAt(i), R.id.nwCount2));
        Drawable icon = ((ImageView) v.findViewById(R.id.lwsIsRecord)).getDrawable();
        return text(v, R.id.lwsName) + "|" + text(v, R.id.lwsDate) + "|" + text(v, R.id.lwsTime) + "|"
                + text(v, R.id.lwsCount) + "|" + text(v, R.id.lwsCalory) + "|" + String.join(" ", sets)
                + "|" + shadowOf(icon).getCreatedFromResId();
    }

    private static String date(Calendar c) {
        // Expected dates are built with the default locale's short date format, as the app's rows
        // show them, so the test holds in any locale.
        return DateFormat.getDateInstance(DateFormat.SHORT).format(c.getTime());
    }

    @Test
    public void historyListsEveryWorkoutAndTestNewestFirst() {
        MainActivity main = AppHost.startMain();
        // Saved out of date order: Mar 5, then the test on Mar 7, then Mar 6.
        Calendar day1 = at(2024, Calendar.MARCH, 5, 18, 30), test = at(2024, Calendar.MARCH, 7, 7, 5),
                day2 = at(2024, Calendar.MARCH, 6, 8, 0);
        workout(day1, 150, 5, 6, 7);
        recordTest(main, test, 95, 20);
        workout(day2, 200, 8, 8);

        AppHost.nav(main, R.id.navHistory);
        ListView list = main.findViewById(R.id.wlList);
        // Two workouts and one test give three rows.
        assertEquals(3, list.getAdapter().getCount());
        String level = main.getString(R.string.wlistWeek) + " 1, " + main.getString(R.string.day) + " ";
        // Newest first is the Mar 7 test. Its 95 s shows as 01:35, with 20 reps, no sets and the
        // record icon.
        assertEquals(main.getString(R.string.wlistRecord) + "|" + date(test) + " 07:05|01:35|20|9||" + R.drawable.record,
                historyRow(main, 0));
        // Mar 6: 200 s shows as 03:20, and sets 8 + 8 make 16. Mar 5: 150 s shows as 02:30, and 5
        // + 6 + 7 make 18. The Mar 5 workout is day 1 and the Mar 6 workout is day 2.
        assertEquals(level + "2|" + date(day2) + " 08:00|03:20|16|7|8 8|" + R.drawable.pushupsicon, historyRow(main, 1));
        assertEquals(level + "1|" + date(day1) + " 18:30|02:30|18|8|5 6 7|" + R.drawable.pushupsicon, historyRow(main, 2));
    }

    /** An achievement row as "name|progress text|progress/max or hidden|locked or open". */
    private static String achievement(Activity a, int position) {
        View v = row(a, R.id.faList, position);
        ProgressBar bar = v.findViewById(R.id.laProgress);
        ImageView icon = v.findViewById(R.id.laIcon);
        // A locked icon has a color filter and alpha 128. An open icon has no filter and alpha
        // 255. Any other mix fails the assertion below.
        boolean grey = icon.getColorFilter() != null && icon.getImageAlpha() == 128;
        assertTrue(grey || icon.getColorFilter() == null && icon.getImageAlpha() == 255);
        return text(v, R.id.laName) + "|" + text(v, R.id.laProgressNumeric) + "|"
                + (bar.getVisibility() == View.VISIBLE ? bar.getProgress() + "/" + bar.getMax() : "-")
                + "|" + (grey ? "locked" : "open");
    }

    @Test
    public void achievementsShowProgressAndOpenPlayGamesAfterSignIn() {
        MainActivity main = AppHost.startMain();
        workout(at(2024, Calendar.JANUARY, 31, 9, 0), 100, 20, 20);
        workout(at(2024, Calendar.FEBRUARY, 1, 9, 0), 30, 10);
        // Reps total 20 + 20 + 10 from the workouts plus the test's 25, which makes 75. The best
        // test is 25, and there are two workouts.
        recordTest(main, at(2024, Calendar.FEBRUARY, 2, 9, 0), 40, 25);

        AppHost.nav(main, R.id.navAchievements);
        ListView list = main.findViewById(R.id.faList);
        assertEquals(20, list.getAdapter().getCount());
        String[] names = main.getResources().getStringArray(R.array.achievementName);
        String done = main.getString(R.string.fa_completed), notDone = main.getString(R.string.fa_ncompleted);
        assertEquals(names[0] + "|" + done + "|1/1|open", achievement(main, 0));
        // The total shows as 75/250, with the bar at 75 of 250, while the achievement is still
        // locked.
        assertEquals(names[1] + "|75/250|75/250|locked", achievement(main, 1));
        assertEquals(names[7] + "|" + done + "|1/1|open", achievement(main, 7));
        // The best test stands at 25 of 30.
        assertEquals(names[8] + "|25/30|25/30|locked", achievement(main, 8));
        assertEquals(names[12] + "|" + done + "|1/1|open", achievement(main, 12));
        // Only the two workouts count toward 2/5; the test does not.
        assertEquals(names[13] + "|2/5|2/5|locked", achievement(main, 13));
        // These rows have no visible bar, written as "-" in the string.
        assertEquals(names[17] + "|" + done + "|-|open", achievement(main, 17));
        assertEquals(names[18] + "|" + notDone + "|-|locked", achievement(main, 18));

        // the Play Games update that a sign-in starts in the background is left unrun here,
        // so that this test sends nothing to the stand-in's records
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ShadowActivity shadow = shadowOf(main);
        assertTrue(StatisticsTest.menu(main).findItem(R.id.menuTopAchievements).isVisible());
        shadow.clickMenuItem(R.id.menuTopAchievements);
        AppHost.idle();
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals(GoogleConnector.REQUEST_CODE_SIGN_IN, signIn.requestCode);
        // The sign-in is answered by the result intent alone, and the activity reports itself
        // connected afterwards.
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.createDefault()));
        AppHost.idle();
        assertTrue(main.isGoogleConnected());

        // Connected now, the same item opens the Play Games achievements screen.
        shadow.clickMenuItem(R.id.menuTopAchievements);
        AppHost.idle();
        ShadowActivity.IntentForResult games = shadow.getNextStartedActivityForResult();
        assertNotNull(games);
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, games.intent.getAction());
    }

    @Test
    public void achievementStatusPerGroup() {
        MainActivity main = AppHost.startMain();
        workout(at(2024, Calendar.JANUARY, 30, 9, 0), 60, 35);
        workout(at(2024, Calendar.JANUARY, 31, 9, 0), 60, 3);
        workout(at(2024, Calendar.FEBRUARY, 1, 9, 0), 60, 3);
        workout(at(2024, Calendar.FEBRUARY, 2, 9, 0), 60, 3);
        workout(at(2024, Calendar.FEBRUARY, 5, 9, 0), 60, 3);
        recordTest(main, at(2024, Calendar.FEBRUARY, 6, 9, 0), 60, 20);

        // totals: 67 reps; best test: 20 (a workout's 35 does not count); programs: 5 workouts
        // (the test does not count); longest run of days: Jan 30 to Feb 2 over the month end
        int[][] expected = {{1, 1, 67}, {2, 0, 67}, {8, 1, 20}, {9, 0, 20}, {13, 1, 1},
                {14, 1, 5}, {15, 0, 5}, {18, 1, 4}, {19, 0, 4}};
        // Each entry is {id, completed as 1 or 0, expected dataN1}. Pairs such as ids 1 and 2
        // share the same count but differ in status.
        for (int[] e : expected) {
            MAchievement a = new MAchievement(main, e[0]);
            assertEquals("achievement " + e[0], e[1] == 1, a.getStatus());
            assertEquals("achievement " + e[0], e[2], a.dataN1);
        }
    }

    @Test
    public void aSecondWorkoutOnADayDoesNotBreakTheRunOfDays() {
        MainActivity main = AppHost.startMain();
        workout(at(2024, Calendar.MAY, 1, 9, 0), 60, 10);
        workout(at(2024, Calendar.MAY, 2, 9, 0), 60, 10);
        recordTest(main, at(2024, Calendar.MAY, 2, 19, 0), 60, 15);
        workout(at(2024, Calendar.MAY, 3, 9, 0), 60, 10);

        MAchievement run = new MAchievement(main, 18);
        assertTrue(run.getStatus());
        // May 1 to 3 counts as three days. The test on May 2 adds a second entry that day without
        // adding a day or breaking the run.
        assertEquals(3, run.dataN1);
    }
}
