/*
 * Holds the string constants for the SQLite database name and version, the four table names, and
 * one nested group of column names per table, so schema SQL and queries spell each name the same
 * way; it also names the SharedPreferences file used for app flags.
 */
package taltelin.mburpee.DB;

public class Mdata {

    /**
     * Raising this value makes SQLiteOpenHelper call PDBHelper.onUpgrade, which drops and
     * recreates every table.
     */
    public static final int DB_VERSION = 1;

    public static final String DB_NAME = "mburpee";

    public static final String PROGRAM = "program";
    public static final String LEVEL = "level";
    public static final String STATISTICS = "statistics";
    public static final String TNOTIF = "tnotif";

    /**
     * These inner classes hold only compile-time constants, so Mdata.CLevel._ID and the like are
     * usable without any Mdata instance.
     */
    public class CLevel {
        public static final String _ID = "_id";
        public static final String level_id = "level_id";
        public static final String level_name = "level_name";
        public static final String level_descr = "level_descr";
        public static final String my_level = "my_level";
        public static final String deleted = "deleted";
        public static final String icon = "icon";
    }

    public class CNotif{
        public static final String _ID = "_id";
        public static final String name = "name";
        public static final String mtime = "mtime";
        public static final String vibrate = "vibrate";
        public static final String melody = "melody";
        public static final String dof = "dof";
        public static final String repeatType = "repeatType";
    }

    public class CProgram {
        public static final String _ID = "_id";
        public static final String level_id = "level_id";
        public static final String day = "day";
        public static final String status = "status";
        public static final String mdate = "mdate";
        public static final String exercises = "exercises";
        public static final String my_program = "my_program";
        public static final String rest_time = "rest_time";
    }

    public class CStatistics {
        public static final String _ID = "_id";
        public static final String mdate = "mdate";
        public static final String program_id = "program_id";
        public static final String exercises = "exercises";
        public static final String length = "length";
        public static final String syncedGF = "syncedGF";
        /**
         * No CREATE TABLE statement includes this column; PDBHelper.updateSync adds it to the
         * statistics table with ALTER TABLE.
         */
        public static final String synced = "synced";
        public static final String count = "count";
        public static final String calories = "calories";
    }

    /**
     * Name of the private SharedPreferences file where PDBHelper keeps its one-time updateSync
     * flag.
     */
    public static final String APP_PREFERENCES = "mypref";



}
