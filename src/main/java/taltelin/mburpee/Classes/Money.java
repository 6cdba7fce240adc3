/*
 * Keeps the paid-feature flag in the mypref preferences and limits creation of user entities by
 * it. When the flag is off, each canCreate method counts existing rows and allows creation only
 * below a fixed limit. Purchase and restore are handed to Money2.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Money2;

public class Money {
    /**
     * Preference key for the paid flag; setProEnabled only ever writes true to it.
     */
    private static final String PRO_VERSION_ENABLED = "ewgfwjeqogh3ouighuwlgybouygIYGHUHiewf";
    public static Boolean isProEnabled(Context context){
        return context.getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean(PRO_VERSION_ENABLED, false);
    }
    public static void setProEnabled(Context context){
        context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean(PRO_VERSION_ENABLED, true).commit();
    }

    public static  void showPro(Activity activity){
        Money2.Start(activity);
    }
    public static  void RestorePurchases(Activity activity){
        Money2.Restore(activity);
    }



    //Ниже методы для проверки возможности создания сущностей.
    public static boolean canCreateProgram(Activity activity) {
        // With the flag on no query runs and the result is true; otherwise it starts false and
        // only the count can allow creation.
        boolean can = true;
        if (!isProEnabled(activity)){
            can = false;
            PDBHelper helper = new PDBHelper(activity);
            SQLiteDatabase sqlDB = helper.getReadableDatabase();
            Cursor c;
            // Counts user-made levels that are not deleted, with a null deleted value counted as
            // not deleted. Creation is allowed only when none exists, so a free user can own one
            // such level.
            c = sqlDB.rawQuery("select count(*) as cnt from level where my_level = 1 and (deleted = 0 or deleted is null)", null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if (c.getInt(c.getColumnIndex("cnt")) == 0) can = true;
                else can = false;
            }
            if (c != null) c.close();
            sqlDB.close();
            helper.close();
        }
        return can;
    }
    public static boolean canCreateWorkout(Activity activity) {
        boolean can = true;
        if (!isProEnabled(activity)){
            can = false;
            PDBHelper helper = new PDBHelper(activity);
            SQLiteDatabase sqlDB = helper.getReadableDatabase();
            Cursor c;
            c = sqlDB.rawQuery("select count(*) as cnt from program where my_program = 1", null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                // Allows creation while at most 4 user programs exist: with 4 the fifth may be
                // made, with 5 it is refused; deleted rows are not excluded in this count.
                if (c.getInt(c.getColumnIndex("cnt")) <= 4) can = true;
                else can = false;
            }
            if (c != null) c.close();
            sqlDB.close();
            helper.close();
        }
        return can;
    }
    public static boolean canCreateNotif(Activity activity) {
        boolean can = true;
        if (!isProEnabled(activity)){
            can = false;
            PDBHelper helper = new PDBHelper(activity);
            SQLiteDatabase sqlDB = helper.getReadableDatabase();
            Cursor c;
            c = sqlDB.rawQuery("select count(*) as cnt from tnotif", null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                // Counts every tnotif row: with 2 existing a third may be made, with 3 it is
                // refused.
                if (c.getInt(c.getColumnIndex("cnt")) <= 2) can = true;
                else can = false;
            }
            if (c != null) c.close();
            sqlDB.close();
            helper.close();
        }
        return can;
    }
}
