/*
 * Loads one workout day from the program table: its level, day number, exercise string and rest
 * time. The exercise string is parsed into an id list and a count through Utils. The static
 * helpers reset progress: one resets a single program row and removes a single statistics row, and
 * the other does the same for all rows.
 */
package taltelin.mburpee.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;

public class Program {
    public Level level = null;
    public int program_id = -1;
    public int day = -1;
    public int count = -1;
    public String exercises = "";
    public int rest_time = -1;
    public ArrayList<Integer> exersisesA = null;

    private Context context = null;


    /**
     * node_id addresses the statistics row and program_id addresses the program row, and the two
     * are not checked against each other. The program row gets status 0 and an empty mdate.
     */
    public static void delete(Context context, int node_id, int program_id) {
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase db = pdbHelper.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("status", 0);
        cv.put("mdate", "");
        db.update("program", cv, "_id = " + program_id, null);

        db.delete("statistics", "_id = " + node_id, null);

        db.close();
        pdbHelper.close();
    }
    /**
     * If no row matches, level stays null and the numeric fields stay -1.
     */
    public Program(Context context, int program_id){
        this.context = context;
        this.program_id = program_id;
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase db = pdbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from program where _id = " + program_id, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            level = new Level(context, c.getInt(c.getColumnIndex("level_id")));
            day = c.getInt(c.getColumnIndex("day"));
            exercises = c.getString(c.getColumnIndex("exercises"));
            rest_time = c.getInt(c.getColumnIndex("rest_time"));
        }
        // This runs outside the row check, so a missing row still passes the empty exercise string
        // to the Utils parsers.
        exersisesA = Utils.getListFromString(exercises);
        count = Utils.getLineCount(exercises);
        if (c != null) c.close();
        db.close();
        pdbHelper.close();
    }
    public static void deleteAllData(Context context) {
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase db = pdbHelper.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("status", 0);
        cv.put("mdate", "");
        // A null where clause makes the update and delete apply to every row.
        db.update("program", cv, null, null);

        db.delete("statistics", null, null);

        db.close();
        pdbHelper.close();

    }
}
