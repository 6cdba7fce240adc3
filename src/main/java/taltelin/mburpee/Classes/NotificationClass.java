/*
 * Holds one reminder row from tnotif: its name, vibrate flag, melody, time, repeat type and seven
 * weekday flags. The id constructor loads an existing row, while the other constructor starts a
 * new reminder with every day selected. save writes the row and then reschedules its alarms
 * through NorificationsSetter. delete cancels the alarms and removes the row. Weekdays are stored
 * in the dof column as digits 1 to 7, and flag index 0 stands for Monday.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.R;

public class NotificationClass {
    private Activity context;
    /**
     * A value of -1 marks a reminder not yet in the table, so save inserts it instead of updating.
     */
    public int nid = -1;
    public String name = "";
    public boolean vibrate = true;
    public String melody = "";
    /**
     * Stored form of the weekday flags. For example, "135" means Monday, Wednesday and Friday.
     */
    public String dof0 = "";
    public Calendar time;
    public int repeatType = 1; // 1 - Every day, 2 - Selected days
    /**
     * Seven flags indexed 0 for Monday to 6 for Sunday, matching NorificationsSetter.getDayOfWeek.
     */
    public ArrayList<Boolean> dof;

    public NotificationClass(Activity context, int nid0){
        this.context = context;
        nid = nid0;
        dof = new ArrayList<>();
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase db = pdbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from tnotif where _id = " + nid, null);
        if (c != null && c.getCount() > 0){
            c.moveToFirst();
            name = c.getString(c.getColumnIndex("name"));
            vibrate = c.getInt(c.getColumnIndex("vibrate")) == 1;
            melody = c.getString(c.getColumnIndex("melody"));
            repeatType = c.getInt(c.getColumnIndex("repeatType"));
            dof0 = c.getString(c.getColumnIndex("dof"));
            // Each flag is set by the presence of its digit, so "135" gives true, false, true,
            // false, true, false, false. A daily reminder or an empty string gets all seven days
            // set to true.
            if (repeatType == 2 && dof0 != null && !dof0.equals("")){
                dof.add(dof0.contains("1"));
                dof.add(dof0.contains("2"));
                dof.add(dof0.contains("3"));
                dof.add(dof0.contains("4"));
                dof.add(dof0.contains("5"));
                dof.add(dof0.contains("6"));
                dof.add(dof0.contains("7"));
            } else {
                for (int i = 0; i < 7; i++) dof.add(true);
            }
            time = Utils.getCalendar(c.getString(c.getColumnIndex("mtime")));
        } else {
            time = Utils.getCalendar("");
        }
        if (c != null) c.close();
        db.close();
        pdbHelper.close();
    }
    public NotificationClass(Activity context){
        this.context = context;
        time = Utils.getCalendar("");
        dof = new ArrayList<>();
        for (int i = 0; i < 7; i++) dof.add(true);
    }
    /**
     * Returns true if at least one day is selected. It returns false for a null or empty list.
     */
    public boolean checkDof() {
        if (dof != null && dof.size() != 0) {
            for (Boolean b : dof) {
                if (b) return true;
            }
            return false;
        } else return false;
    }
    /**
     * Joins the short names of the selected days in Monday-to-Sunday order, separated by single
     * spaces. It reads indexes 0 to 6 directly, so the list must hold seven entries.
     */
    public String getRepeatName() {
        String result = "";
        if (dof != null){
            if (dof.get(0)){
                result += context.getString(R.string.dof_1);
            }
            if (dof.get(1)){
                if (!result.equals("")) result += " ";
                result +=context.getString(R.string.dof_2);
            }
            if (dof.get(2)){
                if (!result.equals("")) result += " ";
                result +=context.getString(R.string.dof_3);
            }
            if (dof.get(3)){
                if (!result.equals("")) result += " ";
                result +=context.getString(R.string.dof_4);
            }
            if (dof.get(4)){
                if (!result.equals("")) result += " ";
                result +=context.getString(R.string.dof_5);
            }
            if (dof.get(5)){
                if (!result.equals("")) result += " ";
                result +=context.getString(R.string.dof_6);
            }
            if (dof.get(6)){
                if (!result.equals("")) result += " ";
                result +=context.getString(R.string.dof_7);
            }
        }
        return result;
    }
    public void save() {
        // Rebuilds the digit string from the flags; flags set at indexes 0 and 4 give "15". A
        // daily reminder stores an empty string.
        if (repeatType == 2){
            dof0 = "";
            for (int i = 1; i <= 7; i++){
                if (dof.get(i - 1)) dof0 += i;
            }
        } else {
            dof0 = "";
        }
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase db = pdbHelper.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("repeatType", repeatType);
        cv.put("name",   name);
        cv.put("dof",   dof0);
        cv.put("melody",   melody);
        cv.put("vibrate",   vibrate ? 1 : 0);
        cv.put("mtime",  Utils.getDateLine(time, "--"));

        // The update targets the loaded id, while an unsaved reminder becomes a new row.
        if (nid != -1){
            db.update("tnotif", cv, "_id = " + nid, null);
        } else {
            db.insert("tnotif", null, cv);
        }

        db.close();
        pdbHelper.close();
        // For an existing id, old alarms are cleared and new ones set. A new row has no known id
        // here, so the largest _id after the insert is used.
        if (nid != -1){
            NorificationsSetter.deleteNotification(context, nid);
            NorificationsSetter.setNotification(context, nid);
        }else  NorificationsSetter.setNotification(context, getTopID());

    }
    /**
     * Returns the ids of all rows in the order the query yields them, or an empty list when the
     * table is empty.
     */
    public static ArrayList<Integer> getNotif(Context context){
        ArrayList<Integer> arrayList = new ArrayList<>();
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase db = pdbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select _id  from tnotif", null);
        if (c != null && c.getCount() > 0){
            c.moveToFirst();
            while (!c.isAfterLast()){
                arrayList.add(c.getInt(c.getColumnIndex("_id")));
                c.moveToNext();
            }
        }
        if (c!= null) c.close();
        db.close();
        pdbHelper.close();
        return arrayList;
    }
    /**
     * Reads max(_id) from the table. It returns -1 only when the cursor has no row.
     */
    public int getTopID() {
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase db = pdbHelper.getReadableDatabase();
        int nid = -1;
        Cursor c = db.rawQuery("select max(_id) as m from tnotif", null);
        if (c != null && c.getCount() > 0){
            c.moveToFirst();
            nid = c.getInt(c.getColumnIndex("m"));
        }
        if (c!= null) c.close();
        db.close();
        pdbHelper.close();
        return nid;
    }
    /**
     * Does nothing for an unsaved reminder. Alarms are cancelled before the row is deleted.
     */
    public void delete(){
        if (nid != -1) {
            NorificationsSetter.deleteNotification(context, nid);
            PDBHelper pdbHelper = new PDBHelper(context);
            SQLiteDatabase db = pdbHelper.getReadableDatabase();
            db.delete("tnotif", "_id = " + nid, null);
            db.close();
            pdbHelper.close();
        }
    }
}
