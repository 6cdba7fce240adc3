/*
 * Reads record values from the statistics table: the highest single-workout count overall, and the
 * highest among rows with program_id -1, which WorkoutManager writes for test workouts. Each call
 * opens its own helper and database, then closes cursor, database and helper before returning.
 */
package taltelin.mburpee.Classes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import taltelin.mburpee.DB.PDBHelper;

public class Statistics {
    public static int getRecordMax (Context context) {
        int _max = 0;
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase sqlDB = pdbHelper.getReadableDatabase();
        Cursor sQuery = sqlDB.rawQuery("select max(count) as mx from statistics", null);
        // Without a returned row the result stays 0; the aggregate is read through its alias mx.
        if (sQuery != null && sQuery.getCount() > 0) {
            sQuery.moveToFirst();
            _max = sQuery.getInt(sQuery.getColumnIndex("mx"));
        }
        if (sQuery != null) sQuery.close();
        sqlDB.close();
        pdbHelper.close();
        return _max;
    }

    public static int getRecordTest (Context context) {
        int _max = 0;
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase sqlDB = pdbHelper.getReadableDatabase();
        Cursor sQuery = sqlDB.rawQuery("select max(count) as mx from statistics where program_id = -1", null);
        if (sQuery != null && sQuery.getCount() > 0) {
            sQuery.moveToFirst();
            _max = sQuery.getInt(sQuery.getColumnIndex("mx"));
        }
        if (sQuery != null) sQuery.close();
        sqlDB.close();
        pdbHelper.close();
        return _max;
    }

}
