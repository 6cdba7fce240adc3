/*
 * Routes the user into each training stage by Step: start picks the screen and launches the
 * matching activity with the same slide animation. The start dialog shows the current program day
 * with its count and calories. It lets the user pick a warm-up, a sorted warm-up that requires
 * Pro, or neither, then calls start again with the chosen step. finishWorkoutQuestion asks for
 * confirmation before calling the caller's finishMe.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.MAlertDialog;
import taltelin.mburpee.R;
import taltelin.mburpee.Razminka;
import taltelin.mburpee.RazminkaSort;
import taltelin.mburpee.Workout;
import taltelin.mburpee.WorkoutRecord;

public class TrainManager {
    /**
     * Request code for the warm-up activity started for result, so the calling activity's result
     * handler can match it.
     */
    public static int RAZMINKA_CODE = 987;

    public static void start(Activity activity, Step startStep) {
        // With the prefRazmOn preference off (it defaults to on), the primary start skips the
        // setup dialog and opens the workout directly.
        if (startStep == Step.START_PRIMARY){
            boolean needToRazm = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prefRazmOn", true);
            if (!needToRazm) {
                startStep = Step.WORKOUT;
            }
        }
        // RAZMINKA and RAZMINKA_MINE open the same warm-up screen. COMPLETED and SAVING have no
        // case here, so start does nothing for them.
        switch (startStep) {
            case START_PRIMARY : dialogStartWorkout(activity); break;
            case RAZMINKA : startRazminka(activity); break;
            case RAZMINKA_MINE : startRazminka(activity); break;
            case RAZMINKA_SORT : startRazminkaSort(activity); break;
            case WORKOUT : startWorkout(activity); break;
            case WORKOUT_TEST : startWorkoutTest(activity); break;
        }
    }

    private static void startWorkout(Activity activity) {
        Intent runp = new Intent(activity, Workout.class);
        activity.startActivity(runp);
        activity.overridePendingTransition(R.anim.from_right_new, R.anim.left_out_new);
    }
    //TEST
    private static void startWorkoutTest(Activity activity) {
        Intent runp = new Intent(activity, WorkoutRecord.class);
        activity.startActivity(runp);
        activity.overridePendingTransition(R.anim.from_right_new, R.anim.left_out_new);
    }
    //RAZM
    private static void startRazminka(Activity activity) {
        Intent runp = new Intent(activity, Razminka.class);
        activity.startActivityForResult(runp, RAZMINKA_CODE);
        activity.overridePendingTransition(R.anim.from_right_new, R.anim.left_out_new);
    }
    /**
     * Public variant that passes an exercise line in the EXERS extra and starts without a request
     * code, so no RAZMINKA_CODE result comes back.
     */
    public static void startRazminka(Activity activity, String exerLine) {
        Intent runp = new Intent(activity, Razminka.class);
        runp.putExtra("EXERS", exerLine);
        activity.startActivity(runp);
        activity.overridePendingTransition(R.anim.from_right_new, R.anim.left_out_new);
    }

    private static void startRazminkaSort(Activity activity) {
        Intent runp = new Intent(activity, RazminkaSort.class);
        activity.startActivity(runp);
        activity.overridePendingTransition(R.anim.from_right_new, R.anim.left_out_new);
    }

    public enum Step {
        START_PRIMARY, RAZMINKA, RAZMINKA_SORT, RAZMINKA_MINE, WORKOUT, WORKOUT_TEST, COMPLETED, SAVING
    }


    /**
     * Cancel only hides the dialog; finishMe runs only after OK, once the dialog is hidden.
     */
    public static void finishWorkoutQuestion(Activity activity, final FinishWorkoutQuestion finishWorkoutQuestion) {
        final MAlertDialog mAlertDialog = new MAlertDialog(activity);
        mAlertDialog.setTitle(R.string.finishWorkoutQuestionT);
        mAlertDialog.setMessage(R.string.finishWorkoutQuestionS);
        mAlertDialog.setB1(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.hide();
                finishWorkoutQuestion.finishMe();
            }
        });
        mAlertDialog.setB2(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.hide();
            }
        });
        mAlertDialog.show();
    }


    public static void dialogStartWorkout(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_start_workout);
        // The dialog always describes the program that ProgramManager reports as current.
        Program program = new Program(activity, ProgramManager.getCurrentProgramID(activity));
        ((TextView) dialog.findViewById(R.id.dswProgram)).setText(program.level.level_name);
        ((TextView) dialog.findViewById(R.id.dswDay)).setText(String.format("%d", program.day));

        final TextView dswCount = ((TextView) dialog.findViewById(R.id.dswCount));
        // The text is set to the final count first, then animateNumber animates toward the same
        // value. Calories are derived from that same count through getCaloryFromCount and shown
        // with one decimal.
        dswCount.setText(String.format("%d", Utils.getLineCount(program.exercises)));
        Utils.animateNumber(activity, dswCount, Utils.getLineCount(program.exercises));

        final TextView dswCalories = ((TextView) dialog.findViewById(R.id.dswCalories));
        dswCalories.setText(String.format("%.1f", Utils.getCaloryFromCount(Utils.getLineCount(program.exercises))));
        Utils.animateNumber(activity, dswCalories, Utils.getCaloryFromCount(Utils.getLineCount(program.exercises)));


        //checkboxes
        final CheckBox dswRazm = (CheckBox) dialog.findViewById(R.id.dswRazm);
        final CheckBox dswRazmSet = (CheckBox) dialog.findViewById(R.id.dswRazmSet);
        // The sorted warm-up option is shown only while the warm-up box is checked.
        dswRazm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (dswRazm.isChecked()) {
                    Utils.animationShow(dswRazmSet);
                } else {
                    Utils.animationHide(dswRazmSet);
                }
            }
        });
        // For non-Pro users a check is undone at once and the dswRazmSetPro toast is shown.
        dswRazmSet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!Money.isProEnabled(activity)) {
                    dswRazmSet.setChecked(false);
                    Utils.toast(activity, activity.getString(R.string.dswRazmSetPro));
                }
            }
        });


        dialog.findViewById(R.id.dswStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both boxes checked gives the sorted warm-up, and only the warm-up box gives the
                // plain warm-up. Anything else goes straight to the workout, including the sorted
                // box checked while the warm-up box is unchecked and hidden.
                if (dswRazm.isChecked() && dswRazmSet.isChecked()) {
                    start(activity, Step.RAZMINKA_SORT);
                } else if (dswRazm.isChecked() && !dswRazmSet.isChecked()) {
                    start(activity, Step.RAZMINKA);
                } else {
                    start(activity, Step.WORKOUT);
                }
            }
        });


        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogPoint;
        dialog.getWindow().setLayout(Utils.getDialogWidth(activity, 93), ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    public interface FinishWorkoutQuestion {
        public void finishMe();
    }
}
