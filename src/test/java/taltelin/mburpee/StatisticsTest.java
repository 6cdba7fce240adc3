/*
 * Robolectric tests for the statistics section: its totals, its bar chart, the filter dialog and
 * month paging. Workouts are written through WorkoutManager.finishWorkout, either by a Workout
 * activity's manager or by a test-mode manager for record tests, and MainActivity's statistics
 * then read them. labelled() reduces the chart to "x label=value label" strings for bars with a
 * non-empty value label, so empty days drop out. The filter picks a type (dfT1 to dfT4) and a
 * spinner period; the asserted values show dfT1 as reps, dfT2 as time in mm:ss, dfT3 as 0.48 per
 * rep and dfT4 as reps per minute.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import taltelin.mburpee.Classes.WorkoutManager;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Statistics, and the chart's rules: sums per type and period, month paging, the filter kept. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * clear() zeroes seconds and milliseconds so times are exact; months are 0-based, and a month
     * of -1 or 12 rolls into the adjacent year.
     */
    static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c;
    }

    /** A level workout saved as the app saves it: the Workout screen's manager finishes the active day. */
    static void workout(Calendar when, int seconds, Integer... sets) {
        // The activity is only created, so its manager gets the active day without the screen
        // starting.
        Workout w = Robolectric.buildActivity(Workout.class).create().get();
        // on the very first workout the how-to comes first; closing it starts the workout
        if (w.workoutManager == null) w.onBackPressed();
        WorkoutManager m = w.workoutManager;
        // The sets are replaced by the given reps before the start time and duration in seconds
        // are set, then the day is finished.
        m.sets.clear();
        m.sets.addAll(asList(sets));
        m.trainStart = when;
        m.totalTime = seconds;
        m.finishWorkout();
    }

    /** A record test saved through WorkoutManager's test mode (program -1), as WorkoutRecord saves it. */
    static void recordTest(Activity host, Calendar when, int seconds, int reps) {
        // sets.set(0, reps) needs the test-mode manager to already hold a first set.
        WorkoutManager m = new WorkoutManager(host, true);
        m.sets.set(0, reps);
        m.trainStart = when;
        m.totalTime = seconds;
        m.finishWorkout();
    }

    /** The options menu as the app builds it, with the open section's items added. */
    static Menu menu(MainActivity main) {
        // The PopupMenu only supplies an empty Menu for onCreatePanelMenu to fill as the options
        // menu.
        Menu menu = new PopupMenu(main, main.findViewById(R.id.mainContent)).getMenu();
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the filter from the menu, picks a type radio and a spinner position, and applies with
     * dfSet.
     */
    private static void filter(MainActivity main, int typeId, int period) {
        shadowOf(main).clickMenuItem(R.id.menuTopFilter);
        AppHost.idle();
        Dialog d = AppHost.dialog();
        d.findViewById(typeId).performClick();
        ((Spinner) d.findViewById(R.id.dfChartPeriod)).setSelection(period);
        AppHost.click(d, R.id.dfSet);
    }

    private static BarDataSet bars(MainActivity main) {
        // The chart's first, and only asserted, data set.
        return ((BarChart) main.findViewById(R.id.fsChart)).getData().getDataSetByIndex(0);
    }

    /** The bars that carry a value label, each as "x-axis label=value label". */
    private static List<String> labelled(MainActivity main) {
        BarChart chart = main.findViewById(R.id.fsChart);
        BarDataSet set = bars(main);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            // A bar whose formatted value is empty is not reported; its x label comes from the
            // axis formatter.
            String value = set.getValueFormatter().getFormattedValue(e.getY(), e, 0, null);
            if (!value.isEmpty())
                out.add(chart.getXAxis().getValueFormatter().getFormattedValue(e.getX(), chart.getXAxis()) + "=" + value);
        }
        return out;
    }

    private static String month(Activity a, Calendar c) {
        // Month names are taken from R.array.mounths by 0-based month, followed by the year.
        return a.getResources().getStringArray(R.array.mounths)[c.get(Calendar.MONTH)] + ", " + c.get(Calendar.YEAR);
    }

    @Test
    public void statisticsShowTotalsAndAMonthChartThatFilterAndArrowsChange() {
        MainActivity main = AppHost.startMain();
        Calendar now = Calendar.getInstance();
        // Worked totals: 5+6+7 = 18 reps in 150 s on the 1st, 10+12 = 22 in 3600 s on the last
        // day, and a 20-rep, 60 s record test last month give 60 reps, 3810 s = 01:03:30, 28 for
        // 60 × 0.48 = 28.8, 20 per day over 3 days, 21:10 = 1270 s per workout and 30 per month
        // over 2 months.
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH), days = now.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar before = at(y, m - 1, 15, 10, 0), after = at(y, m + 1, 1, 0, 0);
        workout(at(y, m, 1, 9, 0), 150, 5, 6, 7);
        workout(at(y, m, days, 23, 30), 3600, 10, 12);
        recordTest(main, before, 60, 20);

        AppHost.nav(main, R.id.navStatistics);
        Dialog help = AppHost.dialog();
        assertEquals(main.getString(R.string.statsHelpDialogT), ((TextView) help.findViewById(R.id.daTitle)).getText().toString());
        AppHost.click(help, R.id.daB1);
        assertFalse(help.isShowing());
        // Two seconds of looper time let delayed work finish before the totals are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(asList("60", "01:03:30", "28", "20", "21:10", "30"), asList(text(main, R.id.fsTotal),
                text(main, R.id.fsTotalTime), text(main, R.id.fsCal), text(main, R.id.fsDay),
                text(main, R.id.fsAvgWorkout), text(main, R.id.fsMon)));
        assertTrue(menu(main).findItem(R.id.menuTopFilter).isVisible());

        assertEquals(month(main, now), text(main, R.id.fsChartPeriod));
        // The month chart has one bar per day, but only the 1st and the last day carry labels: 18
        // and 22 reps; last month's record test is not in it.
        assertEquals(days, bars(main).getEntryCount());
        assertEquals(asList("01=18", days + "=22"), labelled(main));
        assertEquals(main.getString(R.string.dfT1), bars(main).getLabel());

        filter(main, R.id.dfT2, 0);
        assertEquals(main.getString(R.string.dfT2), bars(main).getLabel());
        // Time type on the same month: 150 s shows 02:30 and 3600 s shows 60:00.
        assertEquals(asList("01=02:30", days + "=60:00"), labelled(main));

        // The previous month holds the record test: 60 s on the 15th, so record tests count in the
        // chart.
        AppHost.click(main, R.id.fsChartPrev);
        assertEquals(month(main, before), text(main, R.id.fsChartPeriod));
        assertEquals(asList("15=01:00"), labelled(main));

        // Two steps forward reach next month, which has no data: the chart is hidden and its
        // placeholder shown.
        AppHost.click(main, R.id.fsChartNext);
        AppHost.click(main, R.id.fsChartNext);
        assertEquals(month(main, after), text(main, R.id.fsChartPeriod));
        assertEquals(View.GONE, main.findViewById(R.id.fsChart).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fsChartND).getVisibility());

        // Leaving and coming back must not show the help dialog again.
        int shown = ShadowDialog.getShownDialogs().size();
        AppHost.nav(main, R.id.navHome);
        AppHost.nav(main, R.id.navStatistics);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private static String day(int year, int month, int day) {
        // Short date in the default locale, as the per-day x labels show.
        return DateFormat.getDateInstance(DateFormat.SHORT).format(at(year, month, day, 0, 0).getTime());
    }

    @Test
    public void chartSumsEachTypePerDayWeekAndMonth() {
        MainActivity main = AppHost.startMain();
        // Week period: Sunday 31 Dec 2023 falls in week 52-2023 and Monday 1 Jan 2024 in 01-2024,
        // so weeks start on Monday; the legend row fsChartDataL is hidden for this period.
        workout(at(2023, Calendar.DECEMBER, 31, 20, 0), 240, 10, 10);
        recordTest(main, at(2024, Calendar.JANUARY, 1, 9, 0), 120, 30);
        workout(at(2024, Calendar.JANUARY, 8, 9, 0), 60, 15);
        AppHost.nav(main, R.id.navStatistics);

        filter(main, R.id.dfT1, 2);
        assertEquals(View.GONE, main.findViewById(R.id.fsChartDataL).getVisibility());
        assertEquals(asList("52-2023=20", "01-2024=30", "02-2024=15"), labelled(main));
        filter(main, R.id.dfT2, 3);
        // Month period, time: December has 240 s = 04:00, January 120 + 60 = 180 s = 03:00.
        assertEquals(asList("12-2023=04:00", "01-2024=03:00"), labelled(main));
        filter(main, R.id.dfT4, 1);
        // Per-day reps per minute: 20 reps in 4 min = 5.0, 30 in 2 min = 15.0, 15 in 1 min = 15.0.
        assertEquals(asList(day(2023, Calendar.DECEMBER, 31) + "=5.0", day(2024, Calendar.JANUARY, 1) + "=15.0",
                day(2024, Calendar.JANUARY, 8) + "=15.0"), labelled(main));
        filter(main, R.id.dfT3, 3);
        // Month period at 0.48 per rep: December 20 reps = 9.6, January 30 + 15 = 45 reps = 21.6.
        assertEquals(asList("12-2023=9.6", "01-2024=21.6"), labelled(main));
    }

    @Test
    public void monthArrowsPageWholeMonthsWithTheirFirstAndLastEvening() {
        MainActivity main = AppHost.startMain();
        // Edge times: 23:50 on 31 January stays in January, 23:59 on 29 February in leap February,
        // midnight on 1 March in March.
        workout(at(2024, Calendar.JANUARY, 31, 23, 50), 60, 10);
        workout(at(2024, Calendar.FEBRUARY, 29, 23, 59), 60, 20);
        recordTest(main, at(2024, Calendar.MARCH, 1, 0, 0), 60, 25);
        AppHost.nav(main, R.id.navStatistics);
        filter(main, R.id.dfT3, 0);

        Calendar now = Calendar.getInstance();
        // Months back from now to February 2024; in March 2025 it is 2025 × 12 + 2 − (2024 × 12 +
        // 1) = 13 clicks, counted from the current month the chart opens on.
        int back = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) - (2024 * 12 + Calendar.FEBRUARY);
        for (int i = 0; i < back; i++) AppHost.click(main, R.id.fsChartPrev);
        assertEquals(month(main, at(2024, Calendar.FEBRUARY, 1, 0, 0)), text(main, R.id.fsChartPeriod));
        assertEquals(29, bars(main).getEntryCount());
        // February shows 29 bars; 20 reps × 0.48 = 9.6 on the 29th.
        assertEquals(asList("29=9.6"), labelled(main));

        AppHost.click(main, R.id.fsChartNext);
        assertEquals(month(main, at(2024, Calendar.MARCH, 1, 0, 0)), text(main, R.id.fsChartPeriod));
        assertEquals(31, bars(main).getEntryCount());
        // March shows 31 bars; the record test's 25 reps give 12.0 on the 1st.
        assertEquals(asList("01=12.0"), labelled(main));

        AppHost.click(main, R.id.fsChartPrev);
        AppHost.click(main, R.id.fsChartPrev);
        assertEquals(month(main, at(2024, Calendar.JANUARY, 1, 0, 0)), text(main, R.id.fsChartPeriod));
        // January's single workout, 10 reps × 0.48 = 4.8, on the 31st.
        assertEquals(asList("31=4.8"), labelled(main));
    }

    @Test
    public void theFilterKeepsItsChoiceAndCancelChangesNothing() {
        MainActivity main = AppHost.startMain();
        Calendar now = Calendar.getInstance();
        workout(at(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1, 9, 0), 60, 10);
        AppHost.nav(main, R.id.navStatistics);
        // Type dfT3 with period 2 must survive leaving the section and coming back.
        filter(main, R.id.dfT3, 2);

        AppHost.nav(main, R.id.navHome);
        AppHost.nav(main, R.id.navStatistics);
        assertEquals(main.getString(R.string.dfT3), bars(main).getLabel());
        assertEquals(View.GONE, main.findViewById(R.id.fsChartDataL).getVisibility());

        shadowOf(main).clickMenuItem(R.id.menuTopFilter);
        AppHost.idle();
        Dialog d = AppHost.dialog();
        assertTrue(((RadioButton) d.findViewById(R.id.dfT3)).isChecked());
        assertEquals(2, ((Spinner) d.findViewById(R.id.dfChartPeriod)).getSelectedItemPosition());
        // Changes made in the dialog and then cancelled leave the chart on dfT3, and the reopened
        // dialog still shows dfT3 and 2.
        d.findViewById(R.id.dfT1).performClick();
        ((Spinner) d.findViewById(R.id.dfChartPeriod)).setSelection(0);
        AppHost.click(d, R.id.dfCancel);
        assertFalse(d.isShowing());
        assertEquals(main.getString(R.string.dfT3), bars(main).getLabel());

        shadowOf(main).clickMenuItem(R.id.menuTopFilter);
        AppHost.idle();
        d = AppHost.dialog();
        assertTrue(((RadioButton) d.findViewById(R.id.dfT3)).isChecked());
        assertEquals(2, ((Spinner) d.findViewById(R.id.dfChartPeriod)).getSelectedItemPosition());
    }

    @Test
    public void theMonthlyAverageKeepsTheSameMonthOfTwoYearsApart() {
        MainActivity main = AppHost.startMain();
        // 10 + 20 + 30 = 60 reps over three distinct months gives 20; merging January 2023 with
        // January 2024 would give 30.
        workout(at(2023, Calendar.JANUARY, 10, 9, 0), 60, 10);
        workout(at(2024, Calendar.JANUARY, 10, 9, 0), 60, 20);
        workout(at(2024, Calendar.FEBRUARY, 10, 9, 0), 60, 30);
        AppHost.nav(main, R.id.navStatistics);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("20", text(main, R.id.fsMon));
    }
}
