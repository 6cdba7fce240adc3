/*
 * Reads and writes rows of the level table, and maps level ids to names, icons and pro status.
 * Each method opens its own PDBHelper connection and closes it before returning, so no connection
 * is shared between calls. The constructor fills the public fields from the row whose level_id
 * matches and sets hasData when that row exists. save() uses that flag to choose between an update
 * and an insert, so the constructor must run first. The static helpers treat ids 1–14 as built-in,
 * 11–14 as pro-only and anything above 14 as user-created.
 */
package taltelin.mburpee.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.R;

public class Level {
    public int level_id = -1;
    public String level_name = "";
    public String level_descr = "";
    public Integer icon = -1;
    public boolean my_level = false;
    public boolean deleted = false;
    public boolean hasData = false;
    private static int LEVEL_COUNT = 14;
    private static int FIRST_PAYED_LEVEL = 11;
    private Context context;

    public Level(Context context, int level_id) {
        this.context = context;
        this.level_id = level_id;
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase sqlDB = pdbHelper.getReadableDatabase();
        // Aggregate-free select, so a missing level yields an empty cursor and the fields keep
        // their defaults with hasData false.
        Cursor c = sqlDB.rawQuery("select * from level where level_id = " + level_id, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            level_name = c.getString(c.getColumnIndex("level_name"));
            icon = c.getInt(c.getColumnIndex("icon"));
            my_level = c.getInt(c.getColumnIndex("my_level")) == 1;
            // The stored deleted flag only counts for user levels; built-in levels are never
            // reported as deleted.
            deleted = my_level && c.getInt(c.getColumnIndex("deleted")) == 1;
            level_descr = c.getString(c.getColumnIndex("level_descr"));
            hasData = true;
        }
        if (c != null) c.close();
        sqlDB.close();
        pdbHelper.close();
        // Built-in levels always get the generated label, replacing any stored name and also
        // applying when no row was found.
        if (!my_level) level_name = getNameByLevelId(context, level_id);
    }

    /**
     * New Created level is from 15
     */
    public boolean isCreated() {
        // For example, id 15 gives true and id 14 gives false.
        return (level_id > LEVEL_COUNT);
    }

    public static boolean IS_CREATED(int level_id) {
        return (level_id > LEVEL_COUNT);
    }

    /**
     * How many programs on level
     */
    public int getProgramsOnLevel() {
        // Stays 0 if the cursor is empty, although count(*) normally returns one row.
        int cnt = 0;
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase sqlDB = pdbHelper.getReadableDatabase();
        Cursor c = sqlDB.rawQuery("select count(*) as cnt from program where level_id = " + level_id, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            cnt = c.getInt(c.getColumnIndex("cnt"));
        }
        if (c != null) c.close();
        sqlDB.close();
        pdbHelper.close();
        return cnt;
    }

    /**
     * If the next program belongs to this level, resets the active workout and notifies the user
     */
    void updateLevel() {
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase sqlDB = pdbHelper.getReadableDatabase();
        // -1 means no program row matched, so the comparison below cannot succeed for a real level
        // id.
        int l_id = -1;
        Cursor c;
        // The next program id comes from the "mypref" preferences and defaults to 1 when unset.
        c = sqlDB.rawQuery("select level_id from program where _id = " + context.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("nextProgramId", 1), null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            l_id = c.getInt(c.getColumnIndex("level_id"));
        }
        if (c != null) c.close();
        sqlDB.close();
        pdbHelper.close();
        if (l_id == level_id) {
            ProgramManager.setActiveWorkout(context, 1);
            Utils.toast(context, context.getString(R.string.updateLevel));
        }
    }

    /**
     * Insert or update level in DB
     */
    public void save() {
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase sqlDB = pdbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        // hasData means the constructor found an existing row, so only the editable name and
        // deleted flag are written back.
        if (hasData) {
            values.put("level_name", level_name);
            values.put("deleted", (deleted) ? 1 : 0);
            sqlDB.update("level", values, "_id = " + level_id, null);
        } else {
            // A new row is always a user level with no icon, a fixed description and a fresh id
            // from getLevelId().
            values.put("level_descr", context.getString(R.string.paMyProgram));
            values.put("level_id", getLevelId());
            values.put("icon", -1);
            values.put("my_level", 1);
            values.put("level_name", level_name);
            values.put("deleted", 0);
            sqlDB.insert("level", null, values);
        }
        sqlDB.close();
        pdbHelper.close();
    }

    private int getLevelId() {
        int cnt = 0;
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase sqlDB = pdbHelper.getReadableDatabase();
        // max() always returns one row, so the new id is one past the highest stored level_id;
        // with levels 1–14 present it gives 15, which isCreated() then reports as user-made.
        Cursor c = sqlDB.rawQuery("select max(level_id) as cnt from level", null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            cnt = c.getInt(c.getColumnIndex("cnt")) + 1;
        }
        if (c != null) c.close();
        sqlDB.close();
        pdbHelper.close();
        return cnt;
    }


    public static boolean isLevelForPro(int level_id) {
        // Inclusive range: ids 11, 12, 13 and 14 return true; user levels above 14 return false.
        return (level_id >= FIRST_PAYED_LEVEL && level_id <= LEVEL_COUNT);
    }

    public static String getNameByLevelId(Context context, int level_id) {
        // Produces the localized label, a colon and the id, e.g. "<label>: 3" for id 3.
        return String.format("%s: %d", context.getString(R.string.getNameByLevelId), level_id);
    }

    public static Integer getIconByLevelId(int level_id) {
        // Several ids share a drawable (2–3, 4–5, 8–9, 10–11, 12–14).
        switch (level_id) {
            case 1:
                return R.drawable.pl1;
            case 2:
                return R.drawable.pl2;
            case 3:
                return R.drawable.pl2;
            case 4:
                return R.drawable.pl3;
            case 5:
                return R.drawable.pl3;
            case 6:
                return R.drawable.pl4;
            case 7:
                return R.drawable.pl5;
            case 8:
                return R.drawable.pl6;
            case 9:
                return R.drawable.pl6;
            case 10:
                return R.drawable.pl7;
            case 11:
                return R.drawable.pl7;
            case 12:
                return R.drawable.pl8;
            case 13:
                return R.drawable.pl8;
            case 14:
                return R.drawable.pl8;
        }
        // Any id outside 1–14, including user-created levels, falls back to the first icon.
        return R.drawable.pl1;
    }

    public static int getCurrentLevel(Context context) {
        // Returned unchanged as 0 when the current program id has no matching program row.
        int level_id = 0;
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase sqlDB = pdbHelper.getReadableDatabase();
        Cursor c = sqlDB.rawQuery("select level_id from program where _id = " + ProgramManager.getCurrentProgramID(context), null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            level_id = c.getInt(c.getColumnIndex("level_id"));
        }
        if (c != null) c.close();
        sqlDB.close();
        pdbHelper.close();
        return level_id;
    }
}
