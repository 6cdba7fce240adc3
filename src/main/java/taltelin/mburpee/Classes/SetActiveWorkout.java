/*
 * Shows a confirmation dialog for making the program day with the given id the active workout. It
 * loads that Program once and shows its level name and day plus one row per set count. On Set it
 * hands the id to ProgramManager.setActiveWorkout, shows a toast with the same level and day, and
 * calls the SetActiveWorkoutR callback.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.R;

public class SetActiveWorkout {
    public static void set(final Activity activity, final int _id, final SetActiveWorkoutR setActiveWorkoutR) {
        final Dialog dialog = new Dialog(activity);
        final Program program = new Program(activity, _id);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_setactiveworkout);
        ((TextView) dialog.findViewById(R.id.dsawProgram)).setText(String.format("%s, %s %d", program.level.level_name, activity.getString(R.string.day), program.day));
        LinearLayout dsawWorkouts = (LinearLayout) dialog.findViewById(R.id.dsawWorkouts);
        dsawWorkouts.removeAllViews();
        // Inflates one node_workout2 row per entry in exersisesA, in order. The arrow view is
        // hidden on the first row only, so arrows appear between sets. An empty list leaves the
        // container empty.
        for (int i = 0; i < program.exersisesA.size(); i++) {
            View nwv = LayoutInflater.from(activity).inflate(R.layout.node_workout2, null);
            if (i == 0) nwv.findViewById(R.id.nwArror2).setVisibility(View.GONE);
            ((TextView) nwv.findViewById(R.id.nwCount2)).setText(String.format("%d", program.exersisesA.get(i)));
            dsawWorkouts.addView(nwv);
        }
        dialog.findViewById(R.id.dsawCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The new active workout is stored and the toast shown before the dialog closes, and
        // setted() runs only after all of that.
        dialog.findViewById(R.id.dsawSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgramManager.setActiveWorkout(activity, _id);
                Utils.toast(activity, String.format("%s %s, %s %d", activity.getString(R.string.SetActiveWorkout1), program.level.level_name, activity.getString(R.string.day), program.day));
                dialog.dismiss();
                setActiveWorkoutR.setted();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogPoint;
        dialog.getWindow().setLayout(Utils.getDialogWidth(activity, 80), ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    public interface SetActiveWorkoutR {
        public void setted();
    }
}
