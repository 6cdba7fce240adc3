/*
 * Applies a received sync line to the local database. The line is split on "&" into commands. Type
 * 2 commands are applied at once, while type 0 statistics rows are collected and then inserted
 * only if their date is not already in the statistics table. init is a static wrapper; all the
 * work happens in the constructor, and errors are swallowed.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DataSyncGet {
    public static void init(Activity activity, String data, SQLiteDatabase sqlDB){
        new DataSyncGet(activity, data, sqlDB);
    }
    private String line;
    private Activity activity;
    private SQLiteDatabase sqlDB;
    public DataSyncGet(Activity activity, String line, SQLiteDatabase sqlDB){
        this.activity = activity;
        this.line = line;
        this.sqlDB = sqlDB;
        // Null or empty input changes nothing.
        if (line == null || line.equals("")) return;
        try {
            parseLine();
        } catch (Exception ignored){}
    }
    private void parseLine()throws Exception {
        /*
            1. parse Line to Comands
            2. check for missed dates
            3. if missed - insert
         */
        ArrayList<DataSyncComandGenerator> dataSyncComandGeneratorArrayList = new ArrayList<>();
        try{
            String[] lines = line.split("&");
            for (String lineT: lines){
                DataSyncComandGenerator dataSyncComandGenerator = new DataSyncComandGenerator(lineT);
                // Commands are applied in text order, so with several type 2 commands the last
                // accepted one stays active; type 1 and invalid commands are dropped.
                if (dataSyncComandGenerator.type == 0) //add stat
                    dataSyncComandGeneratorArrayList.add(dataSyncComandGenerator);
                else if (dataSyncComandGenerator.type == 2){
                    //set current program
                    dataSyncComandGenerator.insert(activity, sqlDB);
                }
            }
        }catch (Exception e){
            return;
        }
        if (dataSyncComandGeneratorArrayList.size() == 0) return;
        //check for mdates
        ArrayList<String> datesHave = new ArrayList<>();
        // All existing dates are loaded into a list and checked with contains, so each incoming
        // row costs a linear scan.
        Cursor c = sqlDB.rawQuery("select mdate from statistics", null);
        if (c!=null && c.getCount()>0){
            c.moveToFirst();
            while (!c.isAfterLast()){
                datesHave.add(c.getString(c.getColumnIndex("mdate")));
                c.moveToNext();
            }
        }
        if (c!=null) c.close();
        //add only if not contained
        for (DataSyncComandGenerator dataSyncComandGenerator: dataSyncComandGeneratorArrayList){
            // datesHave is not updated in this loop, so two incoming rows with the same new date
            // are both inserted. A null activity works here because the type 0 insert does not use
            // it.
            if (!datesHave.contains(dataSyncComandGenerator.mdate)) dataSyncComandGenerator.insert(null, sqlDB);
        }
    }
}
