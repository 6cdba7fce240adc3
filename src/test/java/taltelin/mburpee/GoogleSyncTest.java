/*
 * Checks the app's Google features end to end: sign-in from the Google dialog, upload of the
 * statistics to a Drive text file and loading it back, export of workouts to Fit, Play Games
 * scores and achievements, and the merge rules of DataSyncGet. The app's AsyncTasks run on the
 * single-thread executor set in setUp. finishBackground waits for that executor and then runs what
 * it posted, so each step that starts background work is followed by a call to it. The Drive file
 * is a list of "|"-separated records joined by "&" and ending in a "2|program" record, as the
 * upload assertion spells out. Inserted Fit sessions and the zzp.zzd store are cleared before and
 * after each test.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.Preference;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.fitness.SessionsClient;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import taltelin.mburpee.Classes.DataSync;
import taltelin.mburpee.Classes.DataSyncComandGenerator;
import taltelin.mburpee.Classes.DataSyncGet;
import taltelin.mburpee.Classes.GoogleConnector;
import taltelin.mburpee.Classes.MAchievement;
import taltelin.mburpee.Classes.ProgramManager;
import taltelin.mburpee.DB.PDBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Google sign-in, Drive sync of the statistics, Fit, and Play Games scores and achievements. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSyncTest {
    /**
     * Ids the app reports to. Submitted scores and achievement increments are read back under
     * them.
     */
    private static final String LEADERBOARD = "CggIz8XcuWIQAhAV";
    private static final String PUSH_ACHIEVEMENT = "CggIz8XcuWIQAhAB";
    /**
     * The title driveStatistics looks up on Drive.
     */
    private static final String STAT_FILE = "burpeesstat.txt";

    /**
     * A single thread, so a task submitted after the app's tasks runs only once those are done.
     */
    private ExecutorService background;

    @Before
    public void setUp() {
        background = Executors.newSingleThreadExecutor();
        // Sends AsyncTask work to that thread instead of running it inline; finishBackground
        // relies on this.
        ShadowPausedAsyncTask.overrideExecutor(background);
        SessionsClient.getInsertedSessions().clear();
        zzp.zzd(AppHost.context()).clear();
        AppHost.laterRun();
    }

    @After
    public void tearDown() {
        background.shutdownNow();
        // Restores the default executor, so later tests are not left with a shut-down one.
        ShadowPausedAsyncTask.reset();
        SessionsClient.getInsertedSessions().clear();
        zzp.zzd(AppHost.context()).clear();
    }

    @Test
    public void signInUploadDownloadAndFit() throws Exception {
        MainActivity main = AppHost.startMain();
        // Sets 10 10 and 11 11 give counts 20 and 22. With program 5 active, these are the numbers
        // the upload and the score below carry.
        AppHost.saveWorkout("2020-03-01 08:00", 3, 10, 10);
        AppHost.saveWorkout("2020-03-02 08:00", 4, 11, 11);
        ProgramManager.setActiveWorkout(main, 5);

        Dialog dialog = openGoogleDialog(main);
        // Sign-out stays hidden while no account is connected.
        assertEquals(View.GONE, dialog.findViewById(R.id.dgSignOut).getVisibility());
        AppHost.click(dialog, R.id.dgSignIn);
        signIn(main);
        TextView status = ((NavigationView) main.findViewById(R.id.mainNav)).getHeaderView(0).findViewById(R.id.navStatus);
        assertEquals(main.getString(R.string.navSignOut), status.getText().toString());
        // The submitted score of 42 is the sum of both counts, 20 + 22, sent by the update that
        // runs after sign-in.
        assertEquals(Long.valueOf(42), LeaderboardsClient.getSubmittedScore(LEADERBOARD));

        dialog = openGoogleDialog(main);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dgSignOut).getVisibility());
        AppHost.click(dialog, R.id.dgUpload);
        assertEquals(main.getString(R.string.gsLoadOk), ShadowToast.getTextOfLatestToast());
        // Each workout becomes "0|date|second saveWorkout argument|60|sets|count|0|count". The
        // trailing "2|5" carries the active program, 5.
        assertEquals("0|2020-03-01 08:00|3|60|10 10|20|0|20&0|2020-03-02 08:00|4|60|11 11|22|0|22&2|5",
                driveStatistics(main));

        // The second workout is removed and the program changed locally, so the load must bring
        // both back from Drive.
        deleteWorkout("2020-03-02 08:00");
        ProgramManager.setActiveWorkout(main, 1);
        AppHost.click(dialog, R.id.dgLoad);
        assertEquals(main.getString(R.string.gsReadOk), ShadowToast.getTextOfLatestToast());
        // Both rows are back, and the active program is 5 again, as stored in the file.
        assertEquals("[2020-03-01 08:00 20, 2020-03-02 08:00 22]", statistics().toString());
        assertEquals(5, ProgramManager.getCurrentProgramID(main));

        // Opening this settings entry starts the Fit export in the background.
        openSettingsEntry(main, "predGFit");
        finishBackground();
        List<SessionInsertRequest> sent = SessionsClient.getInsertedSessions();
        assertEquals(2, sent.size());
        for (SessionInsertRequest request : sent) {
            Session session = request.getSession();
            // Each session spans 60 seconds, matching the 60 field of the records, and carries one
            // data set.
            assertEquals(60, session.getEndTime(TimeUnit.SECONDS) - session.getStartTime(TimeUnit.SECONDS));
            assertEquals(1, request.getDataSets().size());
        }
        // The sessions get different identifiers, so the two workouts stay two sessions.
        assertFalse(sent.get(0).getSession().getIdentifier().equals(sent.get(1).getSession().getIdentifier()));
        PDBHelper helper = new PDBHelper(main);
        // After the export, no row is left with syncedGF = 0.
        assertEquals(0, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "statistics", "syncedGF = 0"));
        helper.close();
    }

    @Test
    public void playGamesScreensOpenWhenSignedInAndAskForSignInOtherwise() throws Exception {
        MainActivity main = AppHost.startMain();
        // Three sets of 11 make 33 reps, which later shows up on the leaderboard.
        AppHost.saveWorkout("2020-05-01 08:00", 1, 11, 11, 11);
        MAchievement.addPushCount(main, 33);
        // The achievement's increment before anything is sent, so the gain can be measured.
        int before = AchievementsClient.getIncrement(PUSH_ACHIEVEMENT);

        AppHost.nav(main, R.id.navAchievements);
        // While signed out, the achievements menu item starts sign-in instead of opening the Play
        // Games screen.
        shadowOf(main).clickMenuItem(R.id.menuTopAchievements);
        AppHost.idle();
        signIn(main);
        // After sign-in, the 33 pushes waiting locally are added to the achievement, and the local
        // count drops to zero.
        assertEquals(before + 33, AchievementsClient.getIncrement(PUSH_ACHIEVEMENT));
        assertEquals(0, MAchievement.getPushCount(main));

        // Now signed in, the same item opens the achievements screen.
        shadowOf(main).clickMenuItem(R.id.menuTopAchievements);
        AppHost.idle();
        ShadowActivity.IntentForResult shown = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shown.intent.getAction());

        AppHost.nav(main, R.id.navLeaderboard);
        shown = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, shown.intent.getAction());
        String board = shown.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID);
        // The board's submitted score equals the workout's 33 reps.
        assertEquals(Long.valueOf(33), LeaderboardsClient.getSubmittedScore(board));
    }

    @Test
    public void mergeSkipsBadRecordsAndDatesAlreadyPresent() throws Exception {
        MainActivity main = AppHost.startMain();
        // The local row for 2020-04-01, with count 10, must survive the merge.
        AppHost.saveWorkout("2020-04-01 07:00", 3, 10);
        PDBHelper helper = new PDBHelper(main);
        SQLiteDatabase db = helper.getWritableDatabase();

        // Only the 2020-04-02 record is both new and complete. The first repeats a date already
        // present, the third has x where a number goes, and the fourth stops after three fields.
        // garbage, the empty entry and the short 1| record add nothing, and 2|99999 leaves the
        // program at 1.
        DataSyncGet.init(main, "0|2020-04-01 07:00|3|60|9 9|18|0|18"
                + "&0|2020-04-02 07:00|3|60|9 9|18|1|18"
                + "&0|2020-04-03 07:00|x|60|9|9|0|9"
                + "&0|2020-04-04 07:00|3"
                + "&garbage&&1|2020-04-05 07:00&2|99999", db);
        // The existing count of 10 is kept, not the file's 18 for the same date.
        assertEquals("[2020-04-01 07:00 10, 2020-04-02 07:00 18]", statistics(db).toString());
        Cursor c = db.rawQuery("select synced, syncedGF, exercises from statistics where mdate = '2020-04-02 07:00'", null);
        c.moveToFirst();
        // The merged row arrives with both sync flags at 1 and its sets string as sent.
        assertEquals("1 1 9 9", c.getInt(0) + " " + c.getInt(1) + " " + c.getString(2));
        c.close();
        assertEquals(1, ProgramManager.getCurrentProgramID(main));

        // A lone progress record sets the current program to 7. Null and empty input change
        // nothing.
        DataSyncGet.init(main, "2|7", db);
        assertEquals(7, ProgramManager.getCurrentProgramID(main));
        DataSyncGet.init(main, null, db);
        DataSyncGet.init(main, "", db);
        assertEquals(2, statistics(db).size());

        String record = "0|2020-04-02 07:00|3|60|9 9|18|1|18";
        DataSyncComandGenerator parsed = new DataSyncComandGenerator(record);
        // Parsing a record and writing it out again gives the same text.
        assertEquals(record, parsed.getRowAdd());
        // An empty date or an empty sets string yields no record at all.
        assertEquals("", new DataSyncComandGenerator("", 3, 60, "9", 9, 0, 9).getRowAdd());
        assertEquals("", new DataSyncComandGenerator("2020-04-02 07:00", 3, 60, "", 9, 0, 9).getRowAdd());
        // getProgress gives the "2|program" record for the current program, 7.
        assertEquals("2|7", DataSyncComandGenerator.getProgress(main));

        db.delete("statistics", null, null);
        // With the table empty nothing is written, not even the progress record.
        assertEquals("", DataSync.writeStatistics(main, db));
        db.close();
        helper.close();
    }

    private Dialog openGoogleDialog(MainActivity main) {
        AppHost.nav(main, R.id.navGoogle);
        return AppHost.dialog();
    }

    /** The sign-in screen's part: it keeps the account and answers MainActivity with it. */
    private void signIn(MainActivity main) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("no sign-in started", request);
        // Sign-in must have been started under REQUEST_CODE_SIGN_IN; any other request code fails
        // the test.
        assertEquals(GoogleConnector.REQUEST_CODE_SIGN_IN, request.requestCode);
        GoogleSignInAccount account = GoogleSignInAccount.createDefault();
        zzp.zzd(main).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        // Sign-in starts a background update, which is waited for here.
        finishBackground();
    }

    /** Waits for the app's background update, then runs what it posted to the main thread. */
    private void finishBackground() throws Exception {
        // Idling first lets the app queue its tasks. The empty task returns only after the tasks
        // ahead of it on the single thread, and get gives up after 10 seconds instead of hanging.
        // The last idle runs what those tasks posted.
        AppHost.idle();
        background.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        AppHost.idle();
    }

    private void openSettingsEntry(MainActivity main, String key) {
        PreferenceF settings = AppHost.openSettings(main);
        Preference entry = settings.findPreference(key);
        ListView list = settings.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Clicks only the position whose item is that exact Preference object.
            if (adapter.getItem(i) == entry) list.performItemClick(null, i, adapter.getItemId(i));
        }
        AppHost.idle();
    }

    private String driveStatistics(Activity activity) throws Exception {
        DriveResourceClient drive = Drive.getDriveResourceClient(activity, null);
        Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, STAT_FILE)).build();
        // Reads the first file found with STAT_FILE as its title, byte by byte, and decodes the
        // bytes as UTF-8.
        DriveFile file = drive.query(query).getResult().get(0).getDriveId().asDriveFile();
        InputStream in = drive.openFile(file, DriveFile.MODE_READ_ONLY).getResult().getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) out.write(b);
        return out.toString("UTF-8");
    }

    private void deleteWorkout(String mdate) {
        PDBHelper helper = new PDBHelper(AppHost.context());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes the workout by date directly in the database, without going through the app.
        db.delete("statistics", "mdate = ?", new String[]{mdate});
        db.close();
        helper.close();
    }

    private List<String> statistics() {
        PDBHelper helper = new PDBHelper(AppHost.context());
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> rows = statistics(db);
        db.close();
        helper.close();
        return rows;
    }

    private List<String> statistics(SQLiteDatabase db) {
        // Rows come back as "mdate count" in date order. The caller opened db and must close it.
        Cursor c = db.rawQuery("select mdate, count from statistics order by mdate", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getInt(1));
        c.close();
        return rows;
    }
}
