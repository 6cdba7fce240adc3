/*
 * Robolectric tests for reminders: the Reminders section's list and edit dialog, the alarms that
 * saving schedules in the shadow AlarmManager, and the notification a Reciever posts when one of
 * those alarms is delivered. Tests either drive the dialog through AppHost or save a
 * NotificationClass directly, and then call settle() before alarms() reads the scheduled list.
 * Each reminder owns a block of PendingIntent request codes starting at base(row), so tests split
 * the alarms between two reminders by comparing codes with base(2) - 1. Days and hours are read
 * back in the system default time zone.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taltelin.mburpee.Classes.NorificationsSetter;
import taltelin.mburpee.Classes.NotificationClass;
import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Reciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminders: the list, the dialog, the alarms and the notification they post. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * Day check box ids in the order fill() indexes them; for every position that is not among the
     * chosen days, fill() clears the box.
     */
    private static final int[] DAYS = {R.id.dnD1, R.id.dnD2, R.id.dnD3, R.id.dnD4, R.id.dnD5, R.id.dnD6, R.id.dnD7};
    /**
     * 86,400,000 ms; an alarm for a time already passed today must land less than this far ahead.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /**
     * The UI tests start here: AppHost.laterRun() before MainActivity starts, then the drawer item
     * for the Reminders section.
     */
    private static MainActivity reminders() {
        AppHost.laterRun();
        MainActivity main = AppHost.startMain();
        AppHost.nav(main, R.id.navReminders);
        return main;
    }

    /** Fills the reminder dialog; no days means every day, else the chosen day indexes, Monday 0. */
    private static void fill(Dialog dialog, String name, int hour, int minute, Integer... days) {
        ((EditText) dialog.findViewById(R.id.dnName)).setText(name);
        // Hour and minute are set separately on the picker, in 24-hour values such as 7 and 30 or
        // 20 and 0.
        TimePicker time = dialog.findViewById(R.id.dnTime);
        time.setHour(hour);
        time.setMinute(minute);
        ((RadioGroup) dialog.findViewById(R.id.dnRepeat)).check(days.length == 0 ? R.id.dnEveryDay : R.id.dnChosenDays);
        // All seven boxes are written on every call so ticks from an earlier fill are cleared;
        // refilling an edited Monday and Thursday reminder with no days unticks indexes 0 and 3.
        for (int i = 0; i < 7; i++)
            ((CompoundButton) dialog.findViewById(DAYS[i])).setChecked(Arrays.asList(days).contains(i));
    }

    private static void save(Dialog dialog) throws InterruptedException {
        // Saving only queues the alarm work, so settle() must run before any alarm is asserted.
        AppHost.click(dialog, R.id.dnSave);
        settle();
    }

    /** Alarms are set on AsyncTask's serial executor: a task queued after them runs once they are set. */
    private static void settle() throws InterruptedException {
        // The latch is released by a task queued behind the alarm work; if it is not reached
        // within 10 seconds, assertTrue fails the test instead of letting it hang.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static List<ScheduledAlarm> alarms() {
        // Each scheduled entry carries its trigger time and the PendingIntent whose request code
        // and saved intent the helpers below read.
        return shadowOf((AlarmManager) AppHost.context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static int code(ScheduledAlarm alarm) {
        // The request code tells which reminder, and which slot in its block, an alarm belongs to.
        return shadowOf(alarm.operation).getRequestCode();
    }

    private static int base(int row) {
        // Blocks are 100 codes apart: base(2) is ALRMS_ID_FIRST + 200, so every code of the first
        // reminder is below base(2) - 1.
        return NorificationsSetter.ALRMS_ID_FIRST + row * 100;
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) AppHost.context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void fire(ScheduledAlarm alarm) {
        // Hands the alarm's saved intent straight to a new Reciever, as the system would at
        // trigger time, without moving the clock.
        new Reciever().onReceive(AppHost.context(), shadowOf(alarm.operation).getSavedIntent());
    }

    /**
     * Reads a trigger time as a Calendar in the default zone, to check its hour, minute and
     * weekday.
     */
    private static Calendar at(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    /**
     * Whole calendar dates, so day counts between alarms do not depend on their hours.
     */
    private static LocalDate date(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return AppHost.context().getString(id);
    }

    /**
     * Saves a reminder without any UI, using a bare Activity as context; alarms still need
     * settle() afterwards.
     */
    private static void saveReminder(Activity activity, String name, int hour, int minute, Integer... days) {
        NotificationClass reminder = new NotificationClass(activity);
        reminder.name = name;
        reminder.time.set(Calendar.HOUR_OF_DAY, hour);
        reminder.time.set(Calendar.MINUTE, minute);
        // repeatType and dof are only set when days are given; with none, the NotificationClass
        // defaults stand, which the tests expect to give an every-day reminder.
        if (days.length > 0) {
            reminder.repeatType = 2;
            for (int i = 0; i < 7; i++) reminder.dof.set(i, Arrays.asList(days).contains(i));
        }
        reminder.save();
    }

    /**
     * One reminder through its whole life in the UI, then the limit of three reminders.
     */
    @Test
    public void aReminderForChosenDaysIsListedAlarmedEditedDeletedAndNotifies() throws Exception {
        MainActivity main = reminders();
        ListView list = main.findViewById(R.id.fnlList);
        // The empty-list placeholder shows before any reminder exists.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fnlND).getVisibility());

        AppHost.click(main, R.id.fnFab);
        Dialog dialog = AppHost.dialog();
        fill(dialog, "Morning", 7, 30);
        ((RadioGroup) dialog.findViewById(R.id.dnRepeat)).check(R.id.dnChosenDays);
        // Chosen days with none ticked: saving must keep the dialog open and schedule no alarm.
        save(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(alarms().isEmpty());
        // Indexes 0 and 3, Monday and Thursday.
        fill(dialog, "Morning", 7, 30, 0, 3);
        save(dialog);
        assertFalse(dialog.isShowing());

        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Morning", text(row, R.id.lnName));
        assertEquals("07:30", text(row, R.id.lnTime));
        // Day names are joined with a space: indexes 0 and 3 show dof_1 and dof_4.
        assertEquals(str(R.string.dof_1) + " " + str(R.string.dof_4), text(row, R.id.lnRepeat));
        HashSet<Integer> weekdays = new HashSet<>();
        // Two alarms, one per chosen day, with weekdays exactly Monday and Thursday.
        for (ScheduledAlarm alarm : alarms()) weekdays.add(at(alarm.triggerAtTime).get(Calendar.DAY_OF_WEEK));
        assertEquals(2, alarms().size());
        assertEquals(new HashSet<>(Arrays.asList(Calendar.MONDAY, Calendar.THURSDAY)), weekdays);

        // Firing an alarm posts one notification whose text is the reminder's name, and tapping it
        // starts MainActivity.
        fire(alarms().get(0));
        assertEquals(1, notifications().size());
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("Morning", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        shown.contentIntent.send();
        AppHost.idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        PDBHelper helper = new PDBHelper(main);
        // The melody column is written straight to the table; editing through the dialog must keep
        // this field that the dialog does not show.
        helper.getWritableDatabase().execSQL("update tnotif set melody = 'bell'");
        // Tapping the row opens the dialog filled from the stored reminder: Thursday (D4) ticked,
        // Tuesday (D2) not.
        list.performItemClick(row, 0, 0);
        AppHost.idle();
        dialog = AppHost.dialog();
        assertEquals("Morning", ((EditText) dialog.findViewById(R.id.dnName)).getText().toString());
        assertTrue(((CompoundButton) dialog.findViewById(R.id.dnD4)).isChecked());
        assertFalse(((CompoundButton) dialog.findViewById(R.id.dnD2)).isChecked());
        // Switched to every day at 20:00: still one row, repeat text notifList1, melody kept, and
        // three alarms all at hour 20, so the two old alarms are replaced rather than added to.
        fill(dialog, "Evening", 20, 0);
        save(dialog);
        row = list.getAdapter().getView(0, null, list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Evening", text(row, R.id.lnName));
        assertEquals(str(R.string.notifList1), text(row, R.id.lnRepeat));
        assertEquals("bell", DatabaseUtils.stringForQuery(helper.getReadableDatabase(), "select melody from tnotif", null));
        helper.close();
        assertEquals(3, alarms().size());
        for (ScheduledAlarm alarm : alarms()) assertEquals(20, at(alarm.triggerAtTime).get(Calendar.HOUR_OF_DAY));

        // Deleting from the dialog cancels every alarm and brings the placeholder back.
        list.performItemClick(row, 0, 0);
        AppHost.idle();
        AppHost.click(AppHost.dialog(), R.id.dnDelete);
        assertTrue(alarms().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fnlND).getVisibility());

        // Three reminders fill the list; a fourth FAB tap must show exactly one toast, open no new
        // dialog and leave three rows.
        for (int i = 1; i <= 3; i++) {
            AppHost.click(main, R.id.fnFab);
            fill(AppHost.dialog(), "R" + i, 9, 0);
            save(AppHost.dialog());
        }
        Dialog third = AppHost.dialog();
        // Clears earlier toasts so only one from the fourth tap is counted.
        ShadowToast.reset();
        AppHost.click(main, R.id.fnFab);
        assertEquals(1, ShadowToast.shownToastCount());
        assertSame(third, AppHost.dialog());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void eachReminderKeepsToItsBlockOfRequestCodes() throws Exception {
        // Two every-day reminders saved directly; one settle() covers both saves.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        saveReminder(activity, "First", 9, 0);
        saveReminder(activity, "Second", 10, 0);
        settle();
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        ScheduledAlarm firstAlarm = null;
        ScheduledAlarm secondAlarm = null;
        for (ScheduledAlarm alarm : alarms()) {
            // Each reminder must hold exactly the first three codes of its block, base(row) to
            // base(row) + 2.
            if (code(alarm) < base(2) - 1) {
                first.add(code(alarm));
                firstAlarm = alarm;
            } else {
                second.add(code(alarm));
                secondAlarm = alarm;
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(base(1), base(1) + 1, base(1) + 2)), new HashSet<>(first));
        assertEquals(new HashSet<>(Arrays.asList(base(2), base(2) + 1, base(2) + 2)), new HashSet<>(second));

        // The delivered intent identifies its reminder: the second one's alarm posts "Second".
        fire(secondAlarm);
        assertEquals(1, notifications().size());
        assertEquals("Second", notifications().getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Deleting the first reminder leaves only the second one's three alarms, all between
        // base(2) - 1 and base(2) + 6.
        new NotificationClass(activity, 1).delete();
        assertEquals(3, alarms().size());
        for (ScheduledAlarm alarm : alarms()) assertTrue(code(alarm) >= base(2) - 1 && code(alarm) <= base(2) + 6);
        // The first reminder's alarm, delivered after its deletion, posts nothing new: the count
        // stays at one.
        fire(firstAlarm);
        assertEquals(1, notifications().size());
    }

    @Test
    public void everyDayGivesThreeDaysRunningAndChosenDaysOnlyTheirWeekdays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // "Daily" has no days; "Some" has indexes 1, 5 and 6, Tuesday, Saturday and Sunday.
        saveReminder(activity, "Daily", 10, 15);
        saveReminder(activity, "Some", 10, 15, 1, 5, 6);
        settle();
        List<ScheduledAlarm> daily = new ArrayList<>();
        List<ScheduledAlarm> some = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms()) (code(alarm) < base(2) - 1 ? daily : some).add(alarm);

        assertEquals(3, daily.size());
        // Sorted by time, alarm i has code base(1) + i, fires at 10:15, and is i dates after the
        // first: e.g. tomorrow, the day after, and the one after that.
        daily.sort((a, b) -> Long.compare(a.triggerAtTime, b.triggerAtTime));
        for (int i = 0; i < 3; i++) {
            Calendar c = at(daily.get(i).triggerAtTime);
            assertEquals(10, c.get(Calendar.HOUR_OF_DAY));
            assertEquals(15, c.get(Calendar.MINUTE));
            assertEquals(base(1) + i, code(daily.get(i)));
            assertEquals(i, ChronoUnit.DAYS.between(date(daily.get(0).triggerAtTime), date(c.getTimeInMillis())));
        }

        assertEquals(3, some.size());
        HashSet<Integer> weekdays = new HashSet<>();
        for (ScheduledAlarm alarm : some) {
            weekdays.add(at(alarm.triggerAtTime).get(Calendar.DAY_OF_WEEK));
            // For chosen days, codes differ by as many as the dates between their alarms, and all
            // stay within base(2) to base(2) + 6.
            long offset = ChronoUnit.DAYS.between(date(some.get(0).triggerAtTime), date(alarm.triggerAtTime));
            assertEquals(code(alarm) - code(some.get(0)), offset);
            assertTrue(code(alarm) >= base(2) && code(alarm) <= base(2) + 6);
        }
        assertEquals(new HashSet<>(Arrays.asList(Calendar.TUESDAY, Calendar.SATURDAY, Calendar.SUNDAY)), weekdays);
    }

    @Test
    public void aTimeAlreadyPassedTodayIsSetForTomorrow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One time two minutes back and one two minutes ahead; across midnight both still hold,
        // since the clone moves the date with the clock.
        Calendar now = Calendar.getInstance();
        Calendar past = (Calendar) now.clone();
        past.add(Calendar.MINUTE, -2);
        Calendar soon = (Calendar) now.clone();
        soon.add(Calendar.MINUTE, 2);
        saveReminder(activity, "Past", past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        saveReminder(activity, "Soon", soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        settle();
        long pastAhead = -1, soonAhead = -1;
        for (ScheduledAlarm alarm : alarms()) {
            // Both reminders are every day, so the first code of each block is its next alarm.
            if (code(alarm) == base(1)) pastAhead = alarm.triggerAtTime - now.getTimeInMillis();
            if (code(alarm) == base(2)) soonAhead = alarm.triggerAtTime - now.getTimeInMillis();
        }
        // The passed time lands within the next 24 hours, on the next day; the coming one lands
        // within 3 minutes.
        assertTrue(pastAhead > 0 && pastAhead < DAY_MS);
        assertTrue(soonAhead > 0 && soonAhead < 3 * 60 * 1000L);
    }
}
