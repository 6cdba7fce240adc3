/*
 * Tracks which workout day comes next, using the "mypref" shared preferences key nextProgramId,
 * along with the last completed id and date. The constructor reads the stored id, falls back to
 * the lowest program _id if that id has no row, and loads the Program. Static helpers advance to
 * the next _id, set an id directly, and map a maximum rep count to a recommended level whose day 1
 * becomes active.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.R;

public class ProgramManager {
    public Program next = null;
    public int nextProgramId = 1;
    public int lastCompletedProgramId = 0;
    public String lastProgramCompletedDate = "";
    private Context context;
    public ProgramManager(Context context){
        this.context = context;
        nextProgramId = getCurrentProgramID(context);
        // The fallback id is used for this instance only and is not written back to preferences.
        if (!checkProgramId(context, nextProgramId)){
            nextProgramId = getFirstAviableProgram(context);
        }
        lastCompletedProgramId = context.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("lastCompletedProgramId", 0);
        lastProgramCompletedDate = context.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("lastProgramCompletedDate", "");
        next = new Program(context, nextProgramId);
    }

    /**
     * Advances by exactly one _id, so it relies on consecutive ids. If the next row does not
     * exist, nothing changes. Without pro, a row whose level is pro-only is refused with a toast.
     */
    public static void setNextDay(Context context) {
        int id = getCurrentProgramID(context);
        id++;
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase db = pdbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select level_id from program where _id = " + id, null);
        if (c != null && c.getCount() > 0){
            // With pro, the row is never read, so the level_id lookup happens only in the non-pro
            // branch.
            if (Money.isProEnabled(context)){
                context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("nextProgramId", id).commit();
            } else {
                c.moveToFirst();
                if (Level.isLevelForPro(c.getInt(c.getColumnIndex("level_id")))){
                    Utils.toast(context,  context.getString(R.string.NextLevelIsForPro));
                } else {
                    context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("nextProgramId", id).commit();
                }
            }
        }
        if (c!= null) c.close();
        db.close();
        pdbHelper.close();
    }
    /**
     * This overload opens and closes its own database. The public overload below uses the caller's
     * open database and leaves it open.
     */
    private static boolean checkProgramId(Context context, int id){
        boolean result = false;
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase db = pdbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select level_id from program where _id = " + id, null);
        if (c != null && c.getCount() > 0){
            result = true;
        }
        if (c!= null) c.close();
        db.close();
        pdbHelper.close();
        return result;
    }
    public static boolean checkProgramId(Context context, int id, SQLiteDatabase sqLiteDatabase){
        boolean result = false;
        Cursor c = sqLiteDatabase.rawQuery("select level_id from program where _id = " + id, null);
        if (c != null && c.getCount() > 0){
            result = true;
        }
        if (c!= null) c.close();
        return result;
    }
    /**
     * Returns the lowest _id in the program table, or 1 when the table is empty.
     */
    private int getFirstAviableProgram(Context context) {
        int r = 1;
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase db = pdbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select _id from program order by _id asc limit 1", null);
        if (c != null && c.getCount() > 0){
            c.moveToFirst();
            r = c.getInt(c.getColumnIndex("_id"));
        }
        if (c!= null) c.close();
        db.close();
        pdbHelper.close();
        return r;
    }
    /**
     * Returns 1 when the key was never written.
     */
    public static int getCurrentProgramID(Context context){
        return context.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("nextProgramId", 1);
    }
    public static void setActiveWorkout(Context context, int program_id) {
        context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("nextProgramId", program_id).commit();
    }
    public static void setLastCompletedProgramId(Context context, int id){
        context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("lastCompletedProgramId", id).commit();
    }
    public static void setLastProgramCompletedDate(Context context, String date){
        context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putString("lastProgramCompletedDate", date).commit();
    }

    /**
     * Returns true when the rep count maps to a level other than Level.getCurrentLevel.
     */
    public static boolean needUpdateProgram(Activity activity, int levelMaxNum){
        return  getRecommendedLevel(activity, levelMaxNum) != Level.getCurrentLevel(activity);
    }

    /**
     * The toast is shown before the lookup. If the level has no day 1 row, the active workout
     * stays unchanged even though the toast appeared.
     */
    public static void updateProgram(Activity activity, int levelMaxNum){
        int needed_level = getRecommendedLevel(activity,  levelMaxNum);
        Utils.toast(activity, activity.getString(R.string.updateProgramT1) + ": " + Level.getNameByLevelId(activity, needed_level) +
        ", " + activity.getString(R.string.lwDay) + " 1");
        PDBHelper pdbHelper = new PDBHelper(activity);
        SQLiteDatabase db = pdbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select _id from program where level_id = " + needed_level + " and day = 1", null);
        if (c != null && c.getCount() > 0){
            c.moveToFirst();
            ProgramManager.setActiveWorkout(activity,c.getInt(c.getColumnIndex("_id")));
        }
        if (c!= null) c.close();
        db.close();
        pdbHelper.close();
    }
    /**
     * Maps the rep count to a level in steps of five, with the bounds as Utils.isBetween treats
     * them: 23 gives level 5, and 46 to 50 gives level 10. Without pro, any count above 50 stays
     * at 10. With pro, 51 to 70 continue up to 14, and anything above 70 stays at 14, so 63 gives
     * 13 with pro and 10 without.
     */
    public static int getRecommendedLevel(Activity activity, int levelMaxNum){
        int max = levelMaxNum;
        int needed_level = 1;

        if (Utils.isBetween(max, -1000, 5)) needed_level = 1;
        if (Utils.isBetween(max, 6, 10)) needed_level = 2;
        if (Utils.isBetween(max, 11, 15)) needed_level = 3;
        if (Utils.isBetween(max, 16, 20)) needed_level = 4;
        if (Utils.isBetween(max, 21, 25)) needed_level = 5;
        if (Utils.isBetween(max, 26, 30)) needed_level = 6;
        if (Utils.isBetween(max, 31, 35)) needed_level = 7;
        if (Utils.isBetween(max, 36, 40)) needed_level = 8;
        if (Utils.isBetween(max, 41, 45)) needed_level = 9;
        if (Utils.isBetween(max, 46, 50)) needed_level = 10;
        if (max > 50 && !Money.isProEnabled(activity)) needed_level = 10;
        if (Money.isProEnabled(activity)) {
            if (Utils.isBetween(max, 51, 55)) needed_level = 11;
            if (Utils.isBetween(max, 56, 60)) needed_level = 12;
            if (Utils.isBetween(max, 61, 65)) needed_level = 13;
            if (Utils.isBetween(max, 66, 70)) needed_level = 14;
            if (max > 70) needed_level = 14;
        }
        return needed_level;
    }
}
