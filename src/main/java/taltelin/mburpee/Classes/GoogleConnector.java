/*
 * Wraps Google sign-in for one activity and pushes local workout data to Play Games and Google
 * Fit. The constructor calls connect at once, which reuses the last signed-in account or launches
 * the sign-in intent; setAccount installs an account supplied later. Each time an account is
 * installed, UpdateGPlay runs off the UI thread. It submits the statistics total as a leaderboard
 * score, raises achievements from counters kept by MAchievement, inserts unsynced rows as Fit
 * sessions when enabled, and starts MGoogleSync when the global sync flag is on. Static helpers
 * read and write flags in SharedPreferences.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.R;

import static taltelin.mburpee.Helpers.Utils.toast;

public class GoogleConnector {
    /**
     * Public request code passed to startActivityForResult for sign-in; the activity receives it
     * in its result callback.
     */
    public static final int REQUEST_CODE_SIGN_IN = 1212;
    private static final int REQUEST_LEADERBOARD = 111;
    private static final int REQUEST_ACHIEVEMENTS = 112;
    /**
     * The same leaderboard id is used for showing the board and for submitting the score.
     */
    private String LEADERBOARD_ID = "CggIz8XcuWIQAhAV";

    /**
     * null means not connected; isConnected tests nothing else.
     */
    private GoogleSignInAccount googleSignInAccount = null;

    private Activity activity;
    private TextView status;

    public GoogleConnector(Activity activity, TextView status){
        this.activity = activity;
        this.status = status;
        // Because connect runs here, creating the object may already start the sign-in activity.
        connect();
    }
    public static GoogleConnector init(Activity activity, TextView status){
        return new GoogleConnector(activity, status);
    }

    /**
     * Installing an account refreshes the label and starts a background upload of scores and
     * achievements.
     */
    public void setAccount(GoogleSignInAccount googleSignInAccount) {
        this.googleSignInAccount = googleSignInAccount;
        setTextStatus();
        doUdates();
    }

    /**
     * Only the local reference is cleared; no sign-in client is called here.
     */
    public void disconnect(){
        googleSignInAccount = null;
        setTextStatus();
    }
    public void connect(){
        // When a cached account exists, it is used directly. Otherwise the Games, Drive file,
        // Fitness and Drive app-folder scopes are requested and the sign-in activity is started,
        // and the object stays disconnected until setAccount is called.
        googleSignInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if (isConnected()) {
            doUdates();
            setTextStatus();
        } else {
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(Games.SCOPE_GAMES)
                    .requestScopes(Drive.SCOPE_FILE)
                    .requestScopes(Fitness.SCOPE_ACTIVITY_READ_WRITE)
                    .requestScopes(Drive.SCOPE_APPFOLDER)
                    .build();
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, signInOptions);
            activity.startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
        }
    }
    public boolean isConnected(){
        return (googleSignInAccount != null);
    }
    public void setTextStatus(){
        // The label names the action that is available: the sign-out text while connected, the
        // sign-in text otherwise.
        status.setText(isConnected() ? R.string.navSignOut : R.string.navSignIn);
    }
    private void doUdates(){
        new UpdateGPlay().execute();
    }

    /**
     * Opens the leaderboard. A failure to get its intent is handled like being signed out: a
     * toast, then connect, which may start sign-in again.
     */
    public void viewScores(){
        if (isConnected()) {
            LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(activity, googleSignInAccount);
            Task<Intent> l = leaderboardsClient.getLeaderboardIntent(LEADERBOARD_ID);
            l.addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    activity.startActivityForResult(intent, REQUEST_LEADERBOARD);
                }
            });
            l.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    toast(activity, activity.getString(R.string.scoresLogIn));
                    connect();
                }
            });
        } else {
            toast(activity, activity.getString(R.string.scoresLogIn));
            connect();
        }
    }

    /**
     * Same flow as viewScores, but for the achievements screen.
     */
    public void viewAchievements(){
        if (isConnected()) {
            AchievementsClient achievementsClient = Games.getAchievementsClient(activity, googleSignInAccount);
            Task<Intent> l = achievementsClient.getAchievementsIntent();
            l.addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    activity.startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
                }
            });
            l.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    toast(activity, activity.getString(R.string.scoresLogIn));
                    connect();
                }
            });
        } else {
            toast(activity, activity.getString(R.string.scoresLogIn));
            connect();
        }
    }

    /**
     * Runs on a background thread and opens its own database helper, closing it before MGoogleSync
     * is started.
     */
    public class UpdateGPlay extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... gFitDatas) {
            PDBHelper dbHelper = new PDBHelper(activity);
            SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
            // The total of count over all statistics rows is submitted as the leaderboard score.
            Cursor c = sqlDB.rawQuery("select sum(count) as cn from statistics",null);
            if (c!=null){
                if (c.getCount()>0) {
                    c.moveToFirst();
                    LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(activity, googleSignInAccount);
                    leaderboardsClient.submitScore(LEADERBOARD_ID, c.getInt(c.getColumnIndex("cn")));
                }
            }
            AchievementsClient achievementsClient = Games.getAchievementsClient(activity, googleSignInAccount);

            // Pushes counted since the last upload go to six incremental achievements at once. The
            // count is then reset to zero so the same pushes are not sent again; the unlock after
            // it is repeated on every run that has pushes.
            int number = MAchievement.getPushCount(activity);
            if (number > 0) {
                achievementsClient.increment("CggIz8XcuWIQAhAB",number);
                achievementsClient.increment("CggIz8XcuWIQAhAC",number);
                achievementsClient.increment("CggIz8XcuWIQAhAD",number);
                achievementsClient.increment("CggIz8XcuWIQAhAE",number);
                achievementsClient.increment("CggIz8XcuWIQAhAF",number);
                achievementsClient.increment("CggIz8XcuWIQAhAG",number);
                MAchievement.resetPushCount(activity);
                achievementsClient.unlock("CggIz8XcuWIQAhAN");
            }

            int record = MAchievement.getMaxRecord(activity);
            int recordWritten = MAchievement.getWrittenRecord(activity);
            // Only the gain since the last written record is sent. For example, with record 25 and
            // written 12, the increment is 13. It goes only to the achievements whose guard
            // exceeds 12, the ones checked against 20, 30, 50, 75 and 100. Then 25 is stored as
            // written.
            if ((record > 0) && (record - recordWritten > 0)){
                    int increment = record - recordWritten;
                if (recordWritten<10) achievementsClient.increment("CggIz8XcuWIQAhAH",increment);
                if (recordWritten<20) achievementsClient.increment("CggIz8XcuWIQAhAI",increment);
                if (recordWritten<30) achievementsClient.increment("CggIz8XcuWIQAhAJ",increment);
                if (recordWritten<50) achievementsClient.increment("CggIz8XcuWIQAhAK",increment);
                if (recordWritten<75) achievementsClient.increment("CggIz8XcuWIQAhAL",increment);
                if (recordWritten<100) achievementsClient.increment("CggIz8XcuWIQAhAM",increment);
                MAchievement.setWrittenRecord(activity,record);
            }

            int workoutsWritten = MAchievement.getDifferentWorkouts(activity);
            int workouts = 0;
            // The score cursor is closed before the variable is reused for the workout query.
            if (c != null) c.close();
            // Distinct program ids are counted, leaving out rows whose program_id is -1.
            c = sqlDB.rawQuery("select count(distinct program_id) as cn from statistics where program_id!=-1", null);
            if (c != null) {
                if (c.getCount()>0) {
                    c.moveToFirst();
                    workouts = c.getInt(c.getColumnIndex("cn"));
                }
            }
            // Same delta scheme as records. For example, with 10 written and 17 found, 7 is sent
            // to the achievements guarded by 15, 30 and 50, and then 17 is stored.
            if ((workouts > 0) && (workouts - workoutsWritten > 0)){
                int increment = workouts - workoutsWritten;
                if (workoutsWritten<5) achievementsClient.increment("CggIz8XcuWIQAhAO",increment);
                if (workoutsWritten<15) achievementsClient.increment("CggIz8XcuWIQAhAP",increment);
                if (workoutsWritten<30) achievementsClient.increment("CggIz8XcuWIQAhAQ",increment);
                if (workoutsWritten<50) achievementsClient.increment("CggIz8XcuWIQAhAR",increment);
                MAchievement.setDifferentWorkouts(activity, workouts);
            }
            // Each of these unlocks is repeated on every run while the local status stays true.
            if (new MAchievement(activity, 18).getStatus()) achievementsClient.unlock("CggIz8XcuWIQAhAS");
            if (new MAchievement(activity, 19).getStatus()) achievementsClient.unlock("CggIz8XcuWIQAhAT");
            if (new MAchievement(activity, 20).getStatus()) achievementsClient.unlock("CggIz8XcuWIQAhAU");
            // The database stays open here because the Fit sync both reads the rows and marks
            // them.
            if (enableGoogleFitSync(activity)) makeGoogleFitSync(sqlDB, c);
            if (c!=null) c.close();
            // The database is closed before MGoogleSync starts, so that sync does not share this
            // connection.
            sqlDB.close(); dbHelper.close();
            if (MGoogleSync.isSyncDbGlobalOn(activity))
                    MGoogleSync.init(activity, googleSignInAccount);
            return null;
        }
    }


    /**
     * Each row with syncedGF=0 becomes one Fit session with a calorie data set. Inserts are
     * awaited one by one, and only rows whose insert succeeded are set to syncedGF=1 in a single
     * update.
     */
    private void makeGoogleFitSync(SQLiteDatabase sqlDB, Cursor c) {
        String sql = "select * from statistics where syncedGF=0";
        final ArrayList<Integer> idsUpdate = new ArrayList<Integer>();
        Cursor cursor = sqlDB.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    //публикуем
                    Calendar c1 = Utils.getCalendar(cursor.getString(cursor.getColumnIndex("mdate")));
                    long startTime = c1.getTimeInMillis();
                    // length is added in seconds. For example, a length of 90 puts endTime 90000
                    // ms after startTime, and the active time equals the whole span.
                    c1.add(Calendar.SECOND, cursor.getInt(cursor.getColumnIndex("length")));
                    long endTime = c1.getTimeInMillis();

                    Session session = new Session.Builder()
                            .setName(String.format("%s: %d %s", activity.getString(R.string.gfitN1), cursor.getInt(cursor.getColumnIndex("count")), activity.getString(R.string.gfitN2)))
                            .setDescription("Burpee workouts")
                            .setIdentifier("BurpeeMaster-" + startTime)
                            .setActivity(FitnessActivities.OTHER)
                            .setStartTime(startTime, TimeUnit.MILLISECONDS)
                            .setEndTime(endTime, TimeUnit.MILLISECONDS)
                            .setActiveTime(endTime-startTime, TimeUnit.MILLISECONDS)
                            .build();
// Build a "session" insertion request
                    SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                            .setSession(session)
                            .addDataSet(getCalorieDataSet(startTime, endTime,
                                    Utils.getCaloryFromCount(cursor.getInt(cursor.getColumnIndex("count"))))
                                    )
                            .build();
                    // The row id is read before the insert, so it can be recorded once the insert
                    // succeeds.
                    final int id = cursor.getInt(cursor.getColumnIndex("_id"));

                    // This runs off the UI thread, so it waits for each insert; a failed one is
                    // left unsynced for the next run.
                    try {
                        Tasks.await(Fitness.getSessionsClient(activity, googleSignInAccount)
                                .insertSession(insertRequest));
                        idsUpdate.add(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Only ids whose insert succeeded are marked here. They are joined as, for example,
        // [3, 7] -> "_id in (3, 7)".
        if (idsUpdate.size()>0){
            ContentValues cv = new ContentValues();
            cv.put("syncedGF",1);
            sqlDB.update("statistics", cv, "_id in (" + Utils.getStringFromList(idsUpdate,", ") + ")",null);
            cv.clear();
        }
        // The list is local, so clearing it only drops its contents after the update.
        idsUpdate.clear();

    }
    /**
     * Creates an MGoogleSync with the given mode code, as passed from the dialog's upload and
     * download buttons; nothing happens while not connected.
     */
    public void updateGDData(int type){
        if (isConnected()){
            new MGoogleSync(activity,googleSignInAccount, type);
        }
    }


    /**
     * Builds a raw calorie data set with one point spanning the session.
     */
    private DataSet getCalorieDataSet(long startTime, long stopTime, float calorieCount) {
// Create a data source
        DataSource caloriesDataSource = new DataSource.Builder()
                .setAppPackageName(activity.getPackageName())
                .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                .setType(DataSource.TYPE_RAW)
                .build();

        DataSet calorieDataset = DataSet.create(caloriesDataSource);
        DataPoint dataPoint = calorieDataset.createDataPoint()
                .setTimeInterval(startTime, stopTime, TimeUnit.MILLISECONDS);
        // The count is divided by 1000, and only results strictly between 0 and 1 are kept. For
        // example, 350 gives 0.35, while 1500 gives 1.5 and 0 gives 0, and both of those are
        // stored as 0.1.
        float f = calorieCount/1000F;
        if ((f > 0) && (f < 1)){
            dataPoint.getValue(Field.FIELD_CALORIES).setFloat(f);
        } else {
            dataPoint.getValue(Field.FIELD_CALORIES).setFloat(0.1F);
        }


        calorieDataset.add(dataPoint);
        return calorieDataset;
    }

    /**
     * Builds a raw activity-segment data set with one point over the interval, marked as the OTHER
     * activity.
     */
    private DataSet getActivityDataSet(long startTime, long stopTime){
        DataSource ACTIVITY_SEGMENT_SOURCE =
                new DataSource.Builder()
                        .setAppPackageName(activity.getPackageName())
                        .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                        .setType(DataSource.TYPE_RAW)
                        .build();
        DataSet dActivitySegmentDataSet =
                DataSet.create(ACTIVITY_SEGMENT_SOURCE);
        DataPoint pActivitySegment = dActivitySegmentDataSet.createDataPoint().setTimeInterval(startTime,stopTime,TimeUnit.MILLISECONDS);
        pActivitySegment.getValue(Field.FIELD_ACTIVITY).setActivity(FitnessActivities.OTHER);
        dActivitySegmentDataSet.add(pActivitySegment);
        return dActivitySegmentDataSet;
    }
    /**
     * Read from the default SharedPreferences under "predGFit"; it is false until set.
     */
    public static boolean enableGoogleFitSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("predGFit", false);
    }
    /**
     * Reads the enable flag from the private "mypref" file; it is false until written.
     */
    public static boolean enableG(Context context){
        SharedPreferences prefs = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        return prefs.getBoolean("enableG", false);
    }

    /**
     * commit writes synchronously, so the flag is stored before the caller goes on to connect or
     * disconnect.
     */
    public static void enableG(Context context, boolean b){
        SharedPreferences prefs = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("enableG", b).commit();
    }
    /**
     * The needDBSync flag lives in the same "mypref" file and is false by default.
     */
    public static boolean needDBSync(Activity context){
        SharedPreferences prefs = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        return prefs.getBoolean("needDBSync", false);
    }
    /**
     * Stored with commit, like the enable flag, so a following read sees the new value.
     */
    public static void setNeedDBSync(Activity context, boolean b){
        SharedPreferences prefs = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("needDBSync", b).commit();
    }
}
