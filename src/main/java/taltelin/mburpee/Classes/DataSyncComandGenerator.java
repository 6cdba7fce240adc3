/*
 * Encodes and decodes one sync command, a "|"-separated record whose first field is its type. Type
 * 0 carries a statistics row, type 1 a date, and type 2 a program id. getRowAdd and getProgress
 * produce the text, the string constructor parses it, and insert applies a parsed command to the
 * database.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class DataSyncComandGenerator {
    /**
     * -1 marks a command that is invalid or not parsed; the field constructor leaves it at -1, so
     * objects built that way are only for encoding.
     */
    int type = -1;
    public String mdate = "";
    public int program_id = -1;
    public int length = 0;
    public String exercises = "";
    public int count = 0;
    public int syncedGF = 0;
    public int calories = 0;
    public String data2 = "";

    /**
     * Any parse failure, such as too few fields or a non-integer value, resets type to -1; for
     * example, "0|d|5" has too few fields and ends as type -1.
     */
    public DataSyncComandGenerator(String line){
        try{
            String[] tmp = line.split("\\|");
            type = Integer.parseInt(tmp[0]);
            if (type == 0) {
                mdate = tmp[1];
                program_id = Integer.parseInt(tmp[2]);
                length = Integer.parseInt(tmp[3]);
                exercises = tmp[4];
                count = Integer.parseInt(tmp[5]);
                syncedGF = Integer.parseInt(tmp[6]);
                calories = Integer.parseInt(tmp[7]);
            } else if (type == 1){
                mdate = tmp[1];
            } else if (type == 2){
                data2 = tmp[1];
            }
        } catch (Exception e){
            type = -1;
        }
    }
    public DataSyncComandGenerator(String mdate, int program_id, int length,
                                   String exercises, int count, int syncedGF,
                                   int calories){
        this.mdate = mdate;
        this.program_id = program_id;
        this.length = length;
        this.exercises = exercises;
        this.count = count;
        this.syncedGF = syncedGF;
        this.calories = calories;
    }
    public void insert(Activity activity, SQLiteDatabase sqlDB){
        // Type 1 and invalid commands do nothing. Type 2 makes the program active only if
        // ProgramManager.checkProgramId accepts it, and parse errors are ignored.
        if (type!=0){
            if (type == 2){
                //program current sync
                try{
                    if (!data2.equals("")) {
                        int program_id = Integer.parseInt(data2);
                        if (ProgramManager.checkProgramId(activity, program_id, sqlDB)){
                            ProgramManager.setActiveWorkout(activity, program_id);
                        }
                    }
                }catch (Exception ignore){}
            }
            return;
        }
        // activity is not used on this path, so callers may pass null for type 0.
        ContentValues cv = new ContentValues();
        cv.put("calories", calories);
        cv.put("count", count);
        cv.put("length", length);
        cv.put("syncedGF", syncedGF);
        cv.put("exercises", exercises);
        cv.put("program_id", program_id);
        cv.put("mdate", mdate);
        // Rows stored from a received command get synced = 1.
        cv.put("synced", 1);
        sqlDB.insert("statistics", null, cv);
    }
    public String getRowAdd(){
        //mdate,program_id,length,exercises,count,syncedGF,calories;
        if (exercises == null || exercises.equals("") || mdate == null || mdate.equals("")) return "";
        String line =  mdate + "|" + program_id + "|" + length + "|" + exercises + "|" + count + "|" + syncedGF + "|" + calories;
        return "0" + "|" + line;
    }
    public static String getProgress(Activity activity){
        // For example, current program 7 gives "2|7".
        return String.format("2|%d", ProgramManager.getCurrentProgramID(activity));
    }
}
