/*
 * Turns the whole statistics table into one text line for syncing. DataSyncComandGenerator encodes
 * each row as a type 0 command, and a type 2 command with the current program id is added at the
 * end; commands are joined with "&".
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DataSync {
    public DataSync(){}
    public static String writeStatistics(Activity activity, SQLiteDatabase sqlDB) throws Exception{
        String lineForSync = "";
        Cursor c = sqlDB.rawQuery("select * from statistics", null);
        if (c != null && c.getCount() >0){
            c.moveToFirst();
            while (!c.isAfterLast()){
                DataSyncComandGenerator dataSyncComandGenerator = new DataSyncComandGenerator(
                            c.getString(c.getColumnIndex("mdate")),
                            c.getInt(c.getColumnIndex("program_id")),
                            c.getInt(c.getColumnIndex("length"))  ,
                            c.getString(c.getColumnIndex("exercises")),
                            c.getInt(c.getColumnIndex("count")),
                            c.getInt(c.getColumnIndex("syncedGF")),
                            c.getInt(c.getColumnIndex("calories")));
                // A row whose getRowAdd is empty adds no text, but a later row still adds a
                // separator, which can leave an empty command that the parser reads as type -1 and
                // ignores.
                if (!lineForSync.equals("")) lineForSync += "&";
                lineForSync += dataSyncComandGenerator.getRowAdd();
                c.moveToNext();
            }
        }
        if (c!=null) c.close();
        // The progress command is added only when some row produced text, so an empty table gives
        // an empty string; two rows give "0|..&0|..&2|7".
        if (!lineForSync.equals("")) {
            lineForSync += "&";
            lineForSync += DataSyncComandGenerator.getProgress(activity);
        }
        return lineForSync;
    }

}
