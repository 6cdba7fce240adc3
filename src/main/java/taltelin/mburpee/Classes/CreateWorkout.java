/*
 * Shows a dialog for building or editing a custom workout, which is a list of set counts for one
 * day of a level, and stores it in the program table. A program_id of -1 means a new workout: the
 * constructor checks Money.canCreateWorkout, picks the next day number and starts with an empty
 * list. Otherwise setData loads the day and sets from the existing row. The sets list is shared by
 * setList, setSum and the per-set dialog opened by setSet, and each change redraws the rows and
 * totals. Save and delete write through PDBHelper, then call the optional callback before the
 * dialog closes.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.MAlertDialog;
import taltelin.mburpee.R;

public class CreateWorkout {
    private final Activity activity;
    private final int level_id, program_id;
    /**
     * Set repetition counts in display order; save writes this list to the exercises column.
     */
    ArrayList<Integer> sets;
    LinearLayout layout;
    public interface CreateWorkoutResult{
        void result();
    }
    private final CreateWorkoutResult createWorkoutResult;
    /**
     * Null when creation was refused; no dialog is built or shown in that case.
     */
    final Dialog d;
    /**
     * Day number shown in the title and saved; it stays -1 until setData or getNextDay sets it.
     */
    int day = -1;
    public CreateWorkout(final Activity activity, int level_id, int program_id, final CreateWorkoutResult createWorkoutResult) {
        this.activity = activity;
        this.level_id = level_id;
        this.program_id = program_id;
        this.createWorkoutResult = createWorkoutResult;
        //check for creation
        if (program_id == -1 && !Money.canCreateWorkout(activity)){
            Utils.toast(activity, activity.getString(R.string.canCreateWorkout));
            d = null;
            return;
        }
        if (program_id != -1){
            setData();
        } else {
            sets = new ArrayList<>();
            day = getNextDay();
        }
        d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_create_workout);
        ((TextView)d.findViewById(R.id.dcwDay)).setText(String.format("%s %d", activity.getString(R.string.lwDay), day));
        layout = (LinearLayout) d.findViewById(R.id.dcwLL);
        setList();
        setSum();
        // Delete is shown only for an existing workout, because delete() removes the row by
        // program_id.
        d.findViewById(R.id.dcwDelete).setVisibility(program_id == -1?View.GONE:View.VISIBLE);
        d.findViewById(R.id.dcwDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            // The callback runs after the row is removed, so the caller reads the updated table.
            if (createWorkoutResult != null) createWorkoutResult.result();
            d.dismiss();
            }
        });
        d.findViewById(R.id.dcwCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.findViewById(R.id.dcwSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty workout cannot be saved; the dialog stays open after the toast.
                if (sets.size() == 0){
                    Utils.toast(activity, activity.getString(R.string.dcwSaveSet1));
                } else {
                    save();
                    if (createWorkoutResult != null) createWorkoutResult.result();
                    d.dismiss();
                }
            }
        });
        d.findViewById(R.id.dcwHow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp();
            }
        });

        d.getWindow().getAttributes().windowAnimations = R.style.DialogPoint;
        d.getWindow().setLayout(Utils.getDialogWidth(activity, 90), ViewGroup.LayoutParams.WRAP_CONTENT);
        d.show();
    }
    void showHelp(){
        final MAlertDialog mAlertDialog = new MAlertDialog(activity);
        mAlertDialog.setTitle(R.string.dcwHowT);
        mAlertDialog.setMessage(R.string.dcwHowS);
        mAlertDialog.setB1(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.hide();
            }
        });
        mAlertDialog.show();
    }
    /**
     * Fills day and sets from the row with this id; if no row matches, both keep their initial
     * values.
     */
    void setData(){
        PDBHelper helper = new PDBHelper(activity);
        SQLiteDatabase sqlDB = helper.getReadableDatabase();
        Cursor c = sqlDB.rawQuery("select * from program where _id = " + program_id, null);
        if (c != null && c.getCount() > 0){
            c.moveToFirst();
            day = c.getInt(c.getColumnIndex("day"));
            sets = Utils.getListFromString(c.getString(c.getColumnIndex("exercises")));
        }
        // Cursor, database and helper are closed here, so each call opens a fresh connection.
        if (c != null) c.close();
        sqlDB.close();
        helper.close();
    }
    /**
     * Writes a new row with my_program = 1, which isCreated() checks for. It also writes status 0,
     * an empty mdate and 60 s rest. An edit updates only day, rest and sets of the existing row.
     * The set counts are joined with a space separator.
     */
    private void save(){
        PDBHelper helper = new PDBHelper(activity);
        SQLiteDatabase sqlDB = helper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("level_id", level_id);
        cv.put("day", day);
        cv.put("status", 0);
        cv.put("mdate", "");
        cv.put("my_program", 1);
        cv.put("rest_time", 60);
        cv.put("exercises", Utils.getStringFromList(sets, " "));
        // For an edit, level_id and rest_time are written along with day and exercises; the
        // removed keys leave those columns as they were stored.
        if (program_id != -1) {
            cv.remove("my_program");
            cv.remove("status");
            cv.remove("mdate");
            sqlDB.update("program", cv, "_id = ?", new String[]{String.valueOf(program_id)});
        } else sqlDB.insert("program", null, cv);
        sqlDB.close();
        helper.close();
    }
    /**
     * Removes the row with this id; it is called only from the delete button, which is shown only
     * for an existing workout.
     */
    private void delete(){
        PDBHelper helper = new PDBHelper(activity);
        SQLiteDatabase sqlDB = helper.getReadableDatabase();
        sqlDB.delete("program", "_id = " + program_id, null);
        sqlDB.close();
        helper.close();
    }
    /**
     * Shows Utils.getLineCount of the sets and the calories Utils derives from that value, to one
     * decimal place.
     */
    private void setSum(){
        ((TextView)d.findViewById(R.id.dcwTotal)).setText(String.format("%d", Utils.getLineCount(sets)));
        ((TextView)d.findViewById(R.id.dcwCalories)).setText(String.format("%.1f", Utils.getCaloryFromCount(Utils.getLineCount(sets))));
    }
    private void setList(){
        // Rebuilds every row from sets, so it must run after each change to the list.
        layout.removeAllViews();
        for (int i = 0; i < sets.size(); i++){
            View v = LayoutInflater.from(activity).inflate(R.layout.node_workout2, null);
            // The first node hides nwArror2, so that view appears only on the nodes after the
            // first.
            if (i==0) v.findViewById(R.id.nwArror2).setVisibility(View.GONE);
            TextView nwCount = (TextView) v.findViewById(R.id.nwCount2);
            nwCount.setText(String.format("%d", sets.get(i)));
            // The index is copied into a final local for the listener; tapping the count opens
            // setSet in edit mode for that set.
            final int finalI = i;
            nwCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSet(finalI);
                }
            });
            layout.addView(v);
        }
        //add last set
        View v = LayoutInflater.from(activity).inflate(R.layout.node_workout2, null);
        if (sets.size()==0) v.findViewById(R.id.nwArror2).setVisibility(View.GONE);
        TextView nwCount = (TextView) v.findViewById(R.id.nwCount2);
        nwCount.setText("+");
        nwCount.setBackgroundResource(R.drawable.node_circle_accent);
        nwCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSet(-1);
            }
        });
        layout.addView(v);
    }
    /**
     * A position of -1 adds a new set, and a valid index edits or deletes that set. Each change
     * goes into sets and then redraws the list and the totals.
     */
    private void setSet(final int position){
        final Dialog d1 = new Dialog(activity);
        d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d1.setContentView(R.layout.dialog_create_workout_set);

        final EditText dcwsNumber = (EditText) d1.findViewById(R.id.dcwsNumber);
        // Only a valid existing index gets the edit title, the current value and the delete
        // button.
        if (position < sets.size() && position != -1) {
            ((TextView) d1.findViewById(R.id.dcwsTitle)).setText(R.string.dcwsTitle2);
            dcwsNumber.setText(String.format("%d", sets.get(position)));
            d1.findViewById(R.id.dcwsDelete).setVisibility(View.VISIBLE);
            d1.findViewById(R.id.dcwsDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(int) deletes by index, not by value, because position is an int.
                    sets.remove(position);
                    d1.dismiss();
                    setSum();
                    setList();
                }
            });
        }
        d1.findViewById(R.id.dcwsCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d1.dismiss();
            }
        });
        d1.findViewById(R.id.dcwsOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text and exactly "0" are rejected with a toast, and the dialog stays open.
                if (dcwsNumber.getText().toString().equals("")) {
                    Utils.toast(activity, activity.getString(R.string.dcwsNumberError));
                } else if (dcwsNumber.getText().toString().equals("0")){
                    Utils.toast(activity, activity.getString(R.string.dcwsNumberError0));
                }else{
                    // A value that parseInt rejects, such as one beyond the int range, is dropped
                    // silently, yet the dialog still closes.
                    try {
                        if (position == -1) sets.add(Integer.parseInt(dcwsNumber.getText().toString()));
                        else
                            sets.set(position, Integer.parseInt(dcwsNumber.getText().toString()));
                    } catch (Exception ignored) {
                    }
                    d1.dismiss();
                    setList();
                    setSum();
                }
            }
        });


        d1.getWindow().getAttributes().windowAnimations = R.style.DialogPoint;
        d1.getWindow().setLayout(Utils.getDialogWidth(activity, 80), ViewGroup.LayoutParams.WRAP_CONTENT);
        d1.show();
    }
    /**
     * Returns one more than the highest day already stored for this level; for example, days up to
     * 5 give 6. Returns 0 if the cursor has no rows.
     */
    private int getNextDay(){
        int cnt = 0;
        PDBHelper helper = new PDBHelper(activity);
        SQLiteDatabase sqlDB = helper.getReadableDatabase();
        Cursor c = sqlDB.rawQuery("select max(day) as cnt from program where level_id = " + level_id, null);
        if (c != null && c.getCount() > 0){
            c.moveToFirst();
            cnt = c.getInt(c.getColumnIndex("cnt")) + 1;
        }
        if (c != null) c.close();
        sqlDB.close();
        helper.close();
        return  cnt;
    }
    /**
     * True only when a row with this id exists and its my_program is 1, which save() sets for new
     * workouts; a missing row gives false.
     */
    public static boolean isCreated(Context context, int program_id){
        boolean is = false;
        PDBHelper helper = new PDBHelper(context);
        SQLiteDatabase sqlDB = helper.getReadableDatabase();
        Cursor c = sqlDB.rawQuery("select my_program from program where _id = " + program_id, null);
        if (c!=null && c.getCount()>0){
            c.moveToFirst();
            if (c.getInt(c.getColumnIndex("my_program"))==1) is = true; else is = false;
        }
        if (c!= null) c.close();
        sqlDB.close();
        helper.close();
        return is;
    }
}
