/*
 * Robolectric tests for the home-screen widget after a saved workout, for the rate prompt from
 * settings and at start-up, for the feedback email, and for the info screens reached from
 * settings. startUp simulates one more app start by calling StartDialogs.init. It returns the
 * dialog only when that start shows a new rate dialog, recognised by its prRate view. laterRun
 * runs before each test.
 */
package taltelin.mburpee;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.Locale;

import taltelin.mburpee.Classes.ProgramManager;
import taltelin.mburpee.Classes.StartDialogs;
import taltelin.mburpee.Classes.WorkoutManager;
import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The widget, the rate prompt and feedback, and the info screens. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRateInfoTest {
    private MainActivity main;

    @Before
    public void laterRun() {
        AppHost.laterRun();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rate dialog if this start-up shows a new one, else null. */
    private Dialog startUp() {
        Dialog before = AppHost.dialog();
        StartDialogs.init(main);
        AppHost.idle();
        Dialog after = AppHost.dialog();
        // The identity check against the earlier dialog keeps a rate dialog from a previous start
        // from being counted again.
        return after != before && after.findViewById(R.id.prRate) != null ? after : null;
    }

    @Test
    public void widgetShowsLevelDayTotalAndWeekAfterASavedWorkoutAndOpensTheApp() {
        // A week that starts on Saturday begins after today's weekday on any other day.
        Locale.setDefault(Locale.forLanguageTag("en-US-u-fw-sat"));
        // Moves the program to day 2 before the home screen opens, which the widget label then
        // shows.
        ProgramManager.setNextDay(AppHost.context());
        main = AppHost.startMain();
        Calendar old = Utils.getCalendar("");
        // A row dated 15 days back counts toward the total but falls outside the current week.
        old.add(Calendar.DAY_OF_YEAR, -15);
        PDBHelper helper = new PDBHelper(main);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("count", 30);
        cv.put("exercises", "30");
        cv.put("program_id", 1);
        cv.put("mdate", Utils.getDateLine(old, "--"));
        db.insert("statistics", null, cv);
        db.close();
        helper.close();

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main));
        int id = widgets.createWidget(MyWidget.class, R.layout.widget);
        WorkoutManager record = new WorkoutManager(main, true);
        // 12 pushes saved on top of the older 30 make a total of 42, and 12 for this week.
        for (int i = 0; i < 12; i++) record.addPush();
        record.finishWorkout();
        AppHost.idle();

        View widget = widgets.getViewFor(id);
        // The widget label is the home screen's level text followed by ", day 2".
        assertEquals(text(main.getWindow().getDecorView(), R.id.fhLevel) + ", " + main.getString(R.string.day) + " 2",
                text(widget, R.id.wProgram));
        assertEquals("42", text(widget, R.id.wTotal));
        assertEquals("12", text(widget, R.id.wThisWeek));

        // Clears any start still pending, so the next check sees only the widget's tap.
        assertNull(shadowOf(main).getNextStartedActivity());
        widget.findViewById(R.id.wStart).performClick();
        AppHost.idle();
        // The tap's start is recorded on the application, not on the activity.
        Intent tap = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void rateFromSettingsLeadsToTheStoreAndFeedbackSendsAnEmail() {
        main = AppHost.startMain();
        PreferenceF settings = AppHost.openSettings(main);
        AppHost.tapPreference(settings, "prefrateapp");
        AppHost.click(AppHost.dialog(), R.id.prRate);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=taltelin.mburpee", store.getDataString());
        Dialog rated = AppHost.dialog();
        AppHost.tapPreference(settings, "prefrateapp");
        // Asking again after rating still shows a fresh rate dialog.
        assertTrue(AppHost.dialog() != rated && AppHost.dialog().isShowing());
        AppHost.click(AppHost.dialog(), R.id.prLater);

        AppHost.tapPreference(settings, "prefContact");
        AppHost.click(AppHost.dialog(), R.id.fbCancel);
        // Cancelling the feedback dialog starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        AppHost.tapPreference(settings, "prefContact");
        Dialog feedback = AppHost.dialog();
        assertEquals(main.getString(R.string.questTitle), text(feedback.getWindow().getDecorView(), R.id.fbTitle));
        ((EditText) feedback.findViewById(R.id.fbText)).setText("More levels, please");
        AppHost.click(feedback, R.id.fbSend);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto address must be non-empty, so the data must be longer than the 7 characters
        // of "mailto:".
        assertTrue(mail.getDataString().startsWith("mailto:") && mail.getDataString().length() > 7);
        assertEquals(main.getString(R.string.prerate_emaail), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("More levels, please", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Sending closes the feedback dialog.
        assertFalse(feedback.isShowing());
    }

    @Test
    public void startUpRatePromptOnlyWhenDueAndNeverAfterARefusal() {
        main = AppHost.startMain();
        // startMain was start 1, so starts 2 to 4 show nothing.
        for (int start = 2; start <= 4; start++) assertNull("start " + start, startUp());
        // The fifth start shows the rate dialog.
        Dialog rate = startUp();
        assertNotNull(rate);
        AppHost.click(rate, R.id.prLater);
        assertNull(shadowOf(main).getNextStartedActivity());

        for (int start = 6; start <= 9; start++) assertNull("start " + start, startUp());
        // The tenth start shows no rate dialog and opens Money2 instead.
        assertNull(startUp());
        assertEquals(Money2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The eleventh start shows the rate dialog again.
        rate = startUp();
        assertNotNull(rate);
        AppHost.click(rate, R.id.prNo);

        // After prNo, ten more starts show no rate dialog.
        for (int start = 12; start <= 21; start++) assertNull("start " + start, startUp());
    }

    @Test
    public void infoScreensShowTheirContentAndOtherAppsOpenTheStore() {
        main = AppHost.startMain();
        PreferenceF settings = AppHost.openSettings(main);
        AppHost.tapPreference(settings, "prefWidget");
        WidgetInfo info = AppHost.follow(main, WidgetInfo.class);
        String howTo = text(info.getWindow().getDecorView(), R.id.wiT);
        assertTrue(howTo, howTo.contains(main.getString(R.string.app_name)) && howTo.contains(main.getString(R.string.wiT52)));

        AppHost.tapPreference(settings, "prefPolicy");
        PrivacyPolicy policy = AppHost.follow(main, PrivacyPolicy.class);
        String policyText = text(policy.getWindow().getDecorView(), R.id.ppText);
        // The text must read as rendered text, with no '<' left from any markup.
        assertTrue(policyText, policyText.contains("Privacy policy") && !policyText.contains("<"));

        AppHost.tapPreference(settings, "prefotherapps");
        OtherApps apps = AppHost.follow(main, OtherApps.class);
        GridView grid = (GridView) apps.findViewById(R.id.aoaList);
        assertEquals(18, grid.getAdapter().getCount());
        // Index 17 is the last of the 18 entries; its label must match otherNames[17].
        View last = grid.getAdapter().getView(17, null, grid);
        assertEquals(main.getResources().getStringArray(R.array.otherNames)[17], text(last, R.id.loName));
        grid.performItemClick(last, 17, grid.getAdapter().getItemId(17));
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store id is "taltelin." followed by the matching entry of otherIds.
        assertEquals("market://details?id=taltelin." + main.getResources().getStringArray(R.array.otherIds)[17],
                store.getDataString());
    }
}
