/*
 * Tracks a running workout: the set counts, the current set, the rest or exercise phase and rest
 * timing, and it saves the result when done. The first constructor copies the sets of the program
 * stored under nextProgramId. The test constructor has no program and one set starting at 0.
 * nextStep and finishWorkoutNotFull lead into finishWorkout, which saves a statistics row and
 * casts the activity to Workout or WorkoutRecord, so the Activity passed in must match the kind of
 * run.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;

import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.MyWidget;
import taltelin.mburpee.R;
import taltelin.mburpee.Workout;
import taltelin.mburpee.WorkoutRecord;

public class WorkoutManager {
    public Program program = null;
    public int totalTime = 0;
    public long startTime = 0;
    public int currentSet = 0;
    public ArrayList<Integer> sets = null;

    public boolean isRestNow = false;

    /**
     * Rest length read from the prefRest setting; rest() copies it into currentRestTime, which
     * incrementRestTime can then extend for the current rest only.
     */
    public int globalRestTime = 60;
    public int currentRestTime = 60;
    public long currentRestTimeStart = 0;
    public int restoredTime = 0;
    public Calendar trainStart;

    private Activity activity;


    public WorkoutManager(Activity activity) {
        // nextProgramId defaults to 1 when it was never saved.
        program = new Program(activity, activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("nextProgramId", 1));
        this.activity = activity;

        globalRestTime = getGlobalRestTime();

        sets = new ArrayList<>();
        // Sets are copied into a separate list, so addPush, minusPush and trimming do not change
        // program.exersisesA.
        sets.addAll(program.exersisesA);
        startTime = System.currentTimeMillis();
        trainStart = Utils.getCalendar("");
    }

    /**
     * program stays null here, which is what marks a test run in finishWorkout and saveWorkout;
     * globalRestTime keeps its default of 60.
     */
    public WorkoutManager(Activity activity, boolean test) {
        this.activity = activity;
        startTime = System.currentTimeMillis();
        sets = new ArrayList<>();
        sets.add(0);
        trainStart = Utils.getCalendar("");
    }

    public void incrementRestTime(int onWhat) {
        currentRestTime += onWhat;
    }

    /**
     * Flips between exercise and rest and returns the new phase; true means a rest begins.
     */
    public boolean stepCompleted() {
        isRestNow = !isRestNow;
        return isRestNow;
    }

    /**
     * Advances until the last index: with 3 sets, calls at currentSet 0 and 1 advance, and the
     * call at 2 finishes the workout.
     */
    public void nextStep() {
        if (currentSet < sets.size() - 1) {
            currentSet++;
        } else {
            finishWorkout();
        }
    }

    public void rest() {
        currentRestTime = globalRestTime;
        currentRestTimeStart = System.currentTimeMillis();
    }

    public void finishWorkout() {
        if (program != null) {
            saveWorkout();
            ProgramManager.setNextDay(activity);
            ((Workout) activity).finishWorkout();
        } else {
            // A test with a count of 0 is discarded with a toast instead of being saved.
            if (sets.get(0) == 0) {
                Utils.toast(activity, activity.getString(R.string.wrNull));
                ((WorkoutRecord) activity).clear();
                ((WorkoutRecord) activity).finish();
            } else {
                //finished with result - test
                saveWorkout();
            }
        }
    }

    /**
     * Keeps only the sets before currentSet: sets [10, 12, 8] with currentSet 2 become [10, 12]
     * and are saved. At set 0 nothing is saved and the activity closes.
     */
    public void finishWorkoutNotFull() {
        if (currentSet > 0) {
            ArrayList<Integer> temp = new ArrayList<>();
            for (int i = 0; i < currentSet; i++) {
                temp.add(sets.get(i));
            }
            sets.clear();
            sets.addAll(temp);
            finishWorkout();
        } else {
            Utils.toast(activity, activity.getString(R.string.finishWorkoutNotFull));
            ((Workout) activity).clear();
            ((Workout) activity).finish();
        }
    }

    void saveWorkout() {
        // Marks sync as pending before the row is written.
        MGoogleSync.setSyncGDNeedUpdate(activity, true);
        PDBHelper pdbHelper = new PDBHelper(activity);
        SQLiteDatabase sqlDB = pdbHelper.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("calories", Utils.getCaloryFromCount(Utils.getLineCount(sets)));
        cv.put("count", Utils.getLineCount(sets));
        cv.put("length", totalTime);
        cv.put("syncedGF", 0);
        cv.put("exercises", Utils.getStringFromList(sets, " "));
        // -1 marks a test result, which Statistics.getRecordTest filters on.
        cv.put("program_id", program != null ? program.program_id : -1);
        cv.put("mdate", Utils.getDateLine(trainStart, "--"));
        sqlDB.insert("statistics", null, cv);
        // The day is marked done for MainManager's level progress; Program.delete resets it.
        if (program != null) {
            ContentValues done = new ContentValues();
            done.put("status", 1);
            done.put("mdate", Utils.getDateLine(trainStart, "--"));
            sqlDB.update("program", done, "_id = ?", new String[]{String.valueOf(program.program_id)});
        }
        sqlDB.close();
        pdbHelper.close();

        MyWidget.updateWidget(activity);
        MAchievement.addPushCount(activity, Utils.getLineCount(sets));

        // Push counts are added on every save, but only test results update the max record.
        if (program == null) {
            MAchievement.setMaxRecord(activity, Utils.getLineCount(sets));
        }
    }

    public void addPush() {
        sets.set(currentSet, sets.get(currentSet) + 1);
    }

    public void minusPush() {
        // Never lowers a set below 1.
        if (sets.get(currentSet) > 1) sets.set(currentSet, sets.get(currentSet) - 1);
    }

    public int getTotal() {
        int total = 0;
        for (Integer set : sets) total += set;
        return total;
    }

    /**
     * Sums the current set and all later ones: sets [10, 12, 8] at currentSet 1 give 20.
     */
    public int getLast() {
        int left = 0;
        for (int i = currentSet; i < sets.size(); i++) left += sets.get(i);
        return left;
    }

    private int getGlobalRestTime() {
        int rt = 60;
        try {
            // A non-numeric value falls back to 60 through the catch, and values above 500 are
            // also replaced by 60.
            rt = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(activity).getString("prefRest", "60"));
            if (rt > 500) rt = 60;
        } catch (Exception e) {
        }
        return rt;
    }

}
