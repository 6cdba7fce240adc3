/*
 * Reads progress figures from the workout database. The constructor fills public counters for one
 * level, and each getter computes one total. Every method opens its own PDBHelper and readable
 * database, then closes the cursor, the database and the helper before returning. No connection
 * stays open between calls.
 */
package taltelin.mburpee.Classes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;

public class MainManager {
    private final Context context;
    public int currentLevel = -1;
    public int totalLevels = -1;
    /**
     * Sum of Utils.getLineCount over the exercises of rows on the level whose status is not 0;
     * pushleftOnLevel sums the rows with status 0.
     */
    public int pushDoneOnLevel = 0;
    public int pushleftOnLevel = 0;
    /**
     * Rows on the level, with currentProgress counting those whose status is not 0; for example 3
     * done out of 8 rows gives currentProgress 3 and maxProgress 8.
     */
    public int maxProgress = 0;
    public int currentProgress = 0;

    public MainManager (Context context, int currentLevel) {
        this.context = context;
        this.currentLevel = currentLevel;
        PDBHelper helper = new PDBHelper(context);
        SQLiteDatabase sqlDB = helper.getReadableDatabase();
        Cursor c;
        // count(*) returns exactly one row even for an empty table, so totalLevels becomes 0
        // instead of staying -1.
        c = sqlDB.rawQuery("select count(*) as cn from level", null);
        if (c!=null && c.getCount()>0){
            c.moveToFirst();
            totalLevels = c.getInt(c.getColumnIndex("cn"));
        }
        if (c!=null) c.close();
        c = sqlDB.rawQuery("select * from program where level_id = "+currentLevel, null);
        if (c!=null && c.getCount()>0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Status 0 counts as remaining and any other status as done; every row adds one to
                // maxProgress either way.
                if (c.getInt(c.getColumnIndex("status")) == 0)
                    pushleftOnLevel+=Utils.getLineCount(c.getString(c.getColumnIndex("exercises")));
                else {
                    pushDoneOnLevel+=Utils.getLineCount(c.getString(c.getColumnIndex("exercises")));
                    currentProgress++;
                }
                maxProgress++;
                c.moveToNext();
            }
        }
        if (c!=null) c.close();
        sqlDB.close();
        helper.close();
    }

    public static int getAllWorkoutsCount (Context context) {
        int cnt = 0;
        PDBHelper helper = new PDBHelper(context);
        SQLiteDatabase sqlDB = helper.getReadableDatabase();
        Cursor c;
        c = sqlDB.rawQuery("select count(*) as cn from program", null);
        if (c!=null && c.getCount()>0){
            c.moveToFirst();
            cnt = c.getInt(c.getColumnIndex("cn"));
        }
        if (c!=null) c.close();
        sqlDB.close();
        helper.close();
        return cnt;
    }
    /**
     * Same query and result as the static overload, using the context given to the constructor.
     */
    public int getPushUpsCompleted () {
        int cnt = 0;
        PDBHelper helper = new PDBHelper(context);
        SQLiteDatabase sqlDB = helper.getReadableDatabase();
        Cursor c;
        c = sqlDB.rawQuery("select sum(count) as cn from statistics", null);
        if (c!=null && c.getCount()>0){
            c.moveToFirst();
            cnt = c.getInt(c.getColumnIndex("cn"));
        }
        if (c!=null) c.close();
        sqlDB.close();
        helper.close();
        return cnt;
    }
    public static int getPushUpsCompleted (Context context) {
        int cnt = 0;
        PDBHelper helper = new PDBHelper(context);
        SQLiteDatabase sqlDB = helper.getReadableDatabase();
        Cursor c;
        c = sqlDB.rawQuery("select sum(count) as cn from statistics", null);
        if (c!=null && c.getCount()>0){
            c.moveToFirst();
            cnt = c.getInt(c.getColumnIndex("cn"));
        }
        if (c!=null) c.close();
        sqlDB.close();
        helper.close();
        return cnt;
    }
    /**
     * Sums over every program row, whatever its level or status.
     */
    public int getPushUpsAll () {
        int cnt = 0;
        PDBHelper helper = new PDBHelper(context);
        SQLiteDatabase sqlDB = helper.getReadableDatabase();
        Cursor c;
        c = sqlDB.rawQuery("select exercises from program", null);
        if (c!=null && c.getCount()>0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                cnt += Utils.getLineCount(c.getString(c.getColumnIndex("exercises")));
                c.moveToNext();
            }
        }
        if (c!=null) c.close();
        sqlDB.close();
        helper.close();
        return cnt;
    }
    public String getLastDate () {
        String date = "";
        PDBHelper helper = new PDBHelper(context);
        SQLiteDatabase sqlDB = helper.getReadableDatabase();
        Cursor c;
        // Only rows with program_id above 0 count. max() over no matching rows returns one row
        // holding NULL, and the null check below then returns an empty string.
        c = sqlDB.rawQuery("select max(mdate) as cn from statistics where program_id>0", null);
        if (c!=null && c.getCount()>0){
            c.moveToFirst();
            date = c.getString(c.getColumnIndex("cn"));
        }
        if (c!=null) c.close();
        sqlDB.close();
        helper.close();
        if (date==null) date = "";
        return date;
    }
    public int getLastCount () {
        int cnt = 0;
        PDBHelper helper = new PDBHelper(context);
        SQLiteDatabase sqlDB = helper.getReadableDatabase();
        Cursor c;
        // Takes count from the row with the latest mdate. Unlike getLastDate it does not filter on
        // program_id, and an empty table leaves 0.
        c = sqlDB.rawQuery("select count from statistics order by mdate desc limit 1", null);
        if (c!=null && c.getCount()>0){
            c.moveToFirst();
            cnt = c.getInt(c.getColumnIndex("count"));
        }
        if (c!=null) c.close();
        sqlDB.close();
        helper.close();
        return cnt ;
    }

}
