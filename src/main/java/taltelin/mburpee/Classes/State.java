/*
 * Persists an in-progress workout in the "mypref" preferences so it can be resumed: the
 * constructor loads the saved fields, saveState writes them and cleanState resets them.
 * hasAnyState checks for a resumable workout of type 1 or 2 without building an object. showDialog
 * offers to resume that workout through TrainManager or discard it.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;

import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.MAlertDialog;
import taltelin.mburpee.R;

public class State {
    /**
     * Workout kind: showDialog resumes 1 as a regular workout and 2 as a test. Loading and
     * cleanState use -1 for no saved workout.
     */
    public int type = 0;
    public int workoutTimePassed = 0;
    public int step = 0;
    public ArrayList<Integer> sets = null;
    public int currentSet = 0;
    public boolean isRestNow = false;
    /**
     * When true, saveState writes nothing, so a finished workout is not stored as resumable.
     */
    public boolean workoutFinished = false;

    private Context context;
    boolean hasState = false;

    public State(Context context) {
        this.context = context;
        SharedPreferences sPref = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // Set counts are stored as one space-separated string under "exercises"; cleanState leaves
        // it empty.
        sets = Utils.getListFromString(sPref.getString("exercises", ""));
        workoutTimePassed = sPref.getInt("workoutTimePassed", 0);
        type = sPref.getInt("type", -1);
        hasState = sPref.getBoolean("hasState", false);
        isRestNow = sPref.getBoolean("isRestNow", false);
        currentSet = sPref.getInt("currentSet", 0);
    }

    public static void cleanState(Context context) {
        SharedPreferences sPref = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString("exercises", "");
        ed.putInt("type", -1);
        ed.putBoolean("hasState", false);
        ed.putBoolean("isRestNow", false);
        ed.putInt("currentSet", 0);
        ed.putInt("workoutTimePassed", 0);
        ed.commit();
    }


    public void saveState() {
        if (!workoutFinished) {
            SharedPreferences sPref = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putString("exercises", Utils.getStringFromList(sets, " "));
            ed.putInt("type", type);
            ed.putBoolean("hasState", true);
            ed.putBoolean("isRestNow", isRestNow);
            ed.putInt("workoutTimePassed", workoutTimePassed);
            ed.putInt("currentSet", currentSet);
            ed.commit();
        }
    }

    /**
     * True only if a state was saved and its kind matches typeS, so a saved test does not match
     * when asked about a regular workout.
     */
    public boolean hasState(int typeS) {
        return hasState && typeS == type;
    }

    public static boolean hasAnyState(Context context) {
        SharedPreferences sPref = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        int type = sPref.getInt("type", -1);
        boolean hasState = sPref.getBoolean("hasState", false);
        // Both conditions are needed: cleanState sets type to -1 and hasState to false, and a
        // saved type other than 1 or 2 is ignored.
        return ((type == 1 || type == 2) && hasState);
    }

    public static void showDialog(final Activity activity) {
        final State state = new State(activity);
        final MAlertDialog mAlertDialog = new MAlertDialog(activity);
        mAlertDialog.setTitle(activity.getString(R.string.stateDialogT));
        mAlertDialog.setMessage(activity.getString(R.string.stateDialogS));
        mAlertDialog.setB1(activity.getString(R.string.tateDialogButton), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other type starts nothing and just hides the dialog, leaving the saved state
                // in place.
                if (state.type == 1) TrainManager.start(activity, TrainManager.Step.WORKOUT);
                if (state.type == 2) TrainManager.start(activity, TrainManager.Step.WORKOUT_TEST);
                mAlertDialog.hide();
            }
        });
        mAlertDialog.setB2(R.string.no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining wipes the saved state, so hasAnyState is false at the next start.
                State.cleanState(activity);
                mAlertDialog.hide();
            }
        });
        mAlertDialog.show();
    }
}
