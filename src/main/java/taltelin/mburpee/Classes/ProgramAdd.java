/*
 * Shows a dialog that creates or renames a Level used as a custom program, and offers deletion
 * when the level was user-created. A level_id of -1 means a new level, which
 * Money.canCreateProgram must allow. The optional ProgramAddResult callback fires after a
 * successful save or a confirmed delete.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.MAlertDialog;
import taltelin.mburpee.R;

public class ProgramAdd {
    public static void createProgram(final Activity activity, final int level_id, final ProgramAddResult programAddResult){
        // The check only blocks new levels. Editing an existing level_id passes regardless.
        if (!Money.canCreateProgram(activity) && level_id == -1){
            Utils.toast(activity, activity.getString(R.string.createProgramPro));
            return;
        }
        // The same Level object is saved by both the OK and the delete paths.
        final Level level = new Level(activity, level_id);

        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_addpr);
        final EditText cName = d.findViewById(R.id.dapet1);
        if (level_id != -1) cName.setText(level.level_name);
        // The delete button appears only when level.isCreated() returns true.
        d.findViewById(R.id.dapeDelete).setVisibility(level.isCreated() ? View.VISIBLE : View.GONE);
        d.findViewById(R.id.dapeDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit dialog closes before the confirmation opens, and Cancel in the
                // confirmation does not reopen it.
                d.dismiss();
                final MAlertDialog mAlertDialog = new MAlertDialog(activity);
                mAlertDialog.setTitle(R.string.dapeDeleteT);
                mAlertDialog.setMessage(R.string.dapeDeleteS);
                mAlertDialog.setB1(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAlertDialog.hide();
                        // Deletion sets the flag, saves it, then calls updateLevel, and the
                        // callback runs only after those steps.
                        level.deleted = true;
                        level.save();
                        level.updateLevel();
                        if (programAddResult != null) programAddResult.result();
                    }
                });
                mAlertDialog.setB2(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAlertDialog.hide();
                    }
                });
                mAlertDialog.show();
            }
        });
        d.findViewById(R.id.dapeok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name is refused with a toast and the dialog stays open. The name is not
                // trimmed, so a name of spaces is accepted.
                if (cName.getText().toString().equals("")) {
                    Utils.toast(activity, activity.getString(R.string.complexAddEmptyName));
                } else {
                    level.level_name = cName.getText().toString();
                    level.save();
                    if (programAddResult != null) programAddResult.result();
                    d.dismiss();
                }
            }
        });
        d.getWindow().getAttributes().windowAnimations = R.style.DialogPoint;
        d.getWindow().setLayout(Utils.getDialogWidth(activity, 80), WindowManager.LayoutParams.WRAP_CONTENT);
        d.show();
    }

    /**
     * The caller implements this to refresh its own state once the level changes.
     */
    public interface ProgramAddResult{
        void result();
    }
}
