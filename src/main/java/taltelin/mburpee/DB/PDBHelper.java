/*
 * Creates, seeds and migrates the app's SQLite database through SQLiteOpenHelper, taking every
 * table and column name from Mdata. The first time a connection is opened and no database file
 * exists, onCreate builds the program, level, statistics and tnotif tables and then calls
 * insertPrograms, which fills level and program with fixed rows. When Mdata.DB_VERSION rises,
 * onUpgrade drops all four tables and reruns onCreate, so user rows are lost and the seed rows
 * come back. updateSync is a separate step, run once per SharedPreferences flag, that adds the
 * synced column onCreate leaves out of statistics.
 */
package taltelin.mburpee.DB;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PDBHelper extends SQLiteOpenHelper {
Context cont;

    /**
     * Passing Mdata.DB_NAME and Mdata.DB_VERSION lets SQLiteOpenHelper decide, when a connection
     * is first requested, whether to call onCreate (no file) or onUpgrade (stored version lower);
     * the null argument selects the default cursor factory, and constructing the helper opens
     * nothing yet.
     */
    public PDBHelper(Context context) {
        super(context, Mdata.DB_NAME, null, Mdata.DB_VERSION);
        cont = context;
    }

    /**
     * SQLiteOpenHelper runs this inside one transaction, so if any CREATE or seed statement
     * throws, nothing is committed, the stored version stays unset and the next open calls
     * onCreate again. None of the four tables references another, so their order matters only for
     * the seeding at the end.
     */
    @Override
    public void onCreate(SQLiteDatabase sqlDB) {
        // Each program row ties a level_id to a day number. exercises is declared INTEGER, yet
        // insertPrograms writes space-separated lists into it; SQLite keeps such non-numeric
        // values as TEXT, so readers receive strings. _id comes from AUTOINCREMENT and is
        // independent of level_id and day.
        String sqlQuery = "CREATE TABLE "+Mdata.PROGRAM+" ("+Mdata.CProgram._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+Mdata.CProgram.level_id+" INTEGER, "+Mdata.CProgram.day+" INTEGER, "+Mdata.CProgram.status+" INTEGER, "+Mdata.CProgram.mdate+" DATETIME, "+Mdata.CProgram.exercises+" INTEGER, "+Mdata.CProgram.my_program+" INTEGER, "+Mdata.CProgram.rest_time+" INTEGER)";
        sqlDB.execSQL(sqlQuery);
        // _id is the key here and level_id is a plain INTEGER column. insertPrograms sets only
        // level_id and level_descr, so level_name, my_level, deleted and icon are NULL in the
        // seeded rows.
        sqlQuery = "CREATE TABLE "+Mdata.LEVEL+" ("+Mdata.CLevel._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+Mdata.CLevel.level_id+" INTEGER, "+Mdata.CLevel.level_name+" TEXT, "+Mdata.CLevel.level_descr+" TEXT, "+Mdata.CLevel.my_level+" INTEGER, "+Mdata.CLevel.deleted+" INTEGER, "+Mdata.CLevel.icon+"  INTEGER)";
        sqlDB.execSQL(sqlQuery);
        // The column list includes syncedGF but not synced, even though Mdata.CStatistics defines
        // both; synced exists only after updateSync has run ALTER TABLE. exercises is TEXT here,
        // unlike the INTEGER column of the same name in program, and program_id declares no
        // foreign key, so SQLite never checks it against program._id.
        sqlQuery = "CREATE TABLE "+Mdata.STATISTICS+" ("+Mdata.CStatistics._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+Mdata.CStatistics.mdate+" DATETIME, "+Mdata.CStatistics.program_id+" INTEGER, "+Mdata.CStatistics.exercises+" TEXT, "+Mdata.CStatistics.length+" INTEGER, "+Mdata.CStatistics.syncedGF+" INTEGER, "+Mdata.CStatistics.count+" INTEGER, "+Mdata.CStatistics.calories+" REAL); ";
        sqlDB.execSQL(sqlQuery);
        // tnotif starts empty; nothing in this class inserts into it. mtime uses DATETIME, which
        // SQLite maps to NUMERIC affinity, while melody and dof are TEXT and vibrate and
        // repeatType are INTEGER.
        sqlQuery = "CREATE TABLE "+Mdata.TNOTIF+" ("+Mdata.CNotif._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+Mdata.CNotif.name+" TEXT, "+Mdata.CNotif.mtime+" DATETIME, "+Mdata.CNotif.vibrate+" INTEGER, "+Mdata.CNotif.melody+" TEXT, "+Mdata.CNotif.dof+" TEXT, "+Mdata.CNotif.repeatType+" INTEGER); ";
        sqlDB.execSQL(sqlQuery);
        // Seeding runs after both target tables exist and inside the same transaction as the
        // CREATE statements, so a database with tables but only part of its seed rows is never
        // committed.
        insertPrograms(sqlDB);

    }

    /**
     * Every version rise takes the same path: oldVersion and newVersion are not read, so there is
     * no stepwise migration. Dropping all four tables discards statistics and tnotif rows, and
     * rebuilding through onCreate puts level and program back to their seed values, replacing any
     * change made to those rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqlDB, int oldVersion, int newVersion) {
        // IF EXISTS lets each drop succeed when its table is already missing, so the rebuild below
        // starts from no tables.
        sqlDB.execSQL("DROP TABLE IF EXISTS "+Mdata.STATISTICS);
        sqlDB.execSQL("DROP TABLE IF EXISTS "+Mdata.PROGRAM);
        sqlDB.execSQL("DROP TABLE IF EXISTS "+Mdata.LEVEL);
        sqlDB.execSQL("DROP TABLE IF EXISTS "+Mdata.TNOTIF);
        // Reusing onCreate keeps one schema definition; the rebuilt statistics table again lacks
        // synced, which only updateSync adds.
        onCreate(sqlDB);
    }
    /**
     * Inserts 14 level rows and 83 program rows with literal SQL: six days for each of levels 1 to
     * 14 except level 12, which stops at day 5 (13 × 6 + 5 = 83). It neither deletes nor checks
     * existing rows, so running it on a database that already holds them adds a second copy of
     * every level and program row. Being static, it works on whatever SQLiteDatabase it is given.
     */
    public static void insertPrograms(SQLiteDatabase sqlDB){
        // level_descr follows one pattern: level 1 gets "< 5" and level n from 2 on gets "5n-4 -
        // 5n", so level 2 gives "6 - 10" and level 14 gives 66 and 70, "66 - 70". The values sit
        // in double quotes; SQLite reads a double-quoted token that names no column as a string
        // literal.
        sqlDB.execSQL("insert into "+Mdata.LEVEL+"("+Mdata.CLevel.level_id+", "+Mdata.CLevel.level_descr+") values(1, \"< 5\");");
        sqlDB.execSQL("insert into "+Mdata.LEVEL+"("+Mdata.CLevel.level_id+", "+Mdata.CLevel.level_descr+") values(2, \"6 - 10\");");
        sqlDB.execSQL("insert into "+Mdata.LEVEL+"("+Mdata.CLevel.level_id+", "+Mdata.CLevel.level_descr+") values(3, \"11 - 15\");");
        sqlDB.execSQL("insert into "+Mdata.LEVEL+"("+Mdata.CLevel.level_id+", "+Mdata.CLevel.level_descr+") values(4, \"16 - 20\");");
        sqlDB.execSQL("insert into "+Mdata.LEVEL+"("+Mdata.CLevel.level_id+", "+Mdata.CLevel.level_descr+") values(5, \"21 - 25\");");
        sqlDB.execSQL("insert into "+Mdata.LEVEL+"("+Mdata.CLevel.level_id+", "+Mdata.CLevel.level_descr+") values(6, \"26 - 30\");");
        sqlDB.execSQL("insert into "+Mdata.LEVEL+"("+Mdata.CLevel.level_id+", "+Mdata.CLevel.level_descr+") values(7, \"31 - 35\");");
        sqlDB.execSQL("insert into "+Mdata.LEVEL+"("+Mdata.CLevel.level_id+", "+Mdata.CLevel.level_descr+") values(8, \"36 - 40\");");
        sqlDB.execSQL("insert into "+Mdata.LEVEL+"("+Mdata.CLevel.level_id+", "+Mdata.CLevel.level_descr+") values(9, \"41 - 45\");");
        sqlDB.execSQL("insert into "+Mdata.LEVEL+"("+Mdata.CLevel.level_id+", "+Mdata.CLevel.level_descr+") values(10, \"46 - 50\");");
        sqlDB.execSQL("insert into "+Mdata.LEVEL+"("+Mdata.CLevel.level_id+", "+Mdata.CLevel.level_descr+") values(11, \"51 - 55\");");
        sqlDB.execSQL("insert into "+Mdata.LEVEL+"("+Mdata.CLevel.level_id+", "+Mdata.CLevel.level_descr+") values(12, \"56 - 60\");");
        sqlDB.execSQL("insert into "+Mdata.LEVEL+"("+Mdata.CLevel.level_id+", "+Mdata.CLevel.level_descr+") values(13, \"61 - 65\");");
        // Program rows below use level_id values 1 to 14 to match these rows; the match is by
        // value only, with no constraint linking program to level.
        sqlDB.execSQL("insert into "+Mdata.LEVEL+"("+Mdata.CLevel.level_id+", "+Mdata.CLevel.level_descr+") values(14, \"66 - 70\");");
        //INSERT || level 1
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(1, 1, 0, \"\", \"1 2 2 1 1\", 0, 0);");
        // Every seeded program row sets status, rest_time and my_program to 0; only level_id, day
        // and exercises differ. Level 1 lists hold five numbers, and from day 1 "1 2 2 1 1" (total
        // 7) to this day 2 "2 2 2 1 1" (total 8) only the first value rises.
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(1, 2, 0, \"\", \"2 2 2 1 1\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(1, 3, 0, \"\", \"2 3 2 1 2\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(1, 4, 0, \"\", \"2 3 2 2 2\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(1, 5, 0, \"\", \"2 3 2 2 3\", 0, 0);");
        // Day 6 ends level 1 with "2 4 3 2 3" (total 14); the next row starts level 2 at day 1
        // with "3 4 3 2 4", so day numbers restart at 1 for each level.
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(1, 6, 0, \"\", \"2 4 3 2 3\", 0, 0);");
        //|| level 2
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(2, 1, 0, \"\", \"3 4 3 2 4\", 0, 0);");
        // Within the seed data each level and day pair appears in exactly one row, here level 2,
        // day 2.
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(2, 2, 0, \"\", \"3 4 4 3 5\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(2, 3, 0, \"\", \"3 5 4 4 5\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(2, 4, 0, \"\", \"4 5 5 4 6\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(2, 5, 0, \"\", \"5 6 5 4 6\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(2, 6, 0, \"\", \"5 6 6 5 6\", 0, 0);");
        // || level 3
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(3, 1, 0, \"\", \"6 7 6 5 6\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(3, 2, 0, \"\", \"6 7 7 5 7\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(3, 3, 0, \"\", \"6 8 7 6 7\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(3, 4, 0, \"\", \"6 8 8 6 8\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(3, 5, 0, \"\", \"7 9 8 6 8\", 0, 0);");
        // Level 3, day 6 "7 9 9 7 9" totals 41; every level up to 7 still uses exactly five
        // values.
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(3, 6, 0, \"\", \"7 9 9 7 9\", 0, 0);");
        // || level 4
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(4, 1, 0, \"\", \"8 10 9 8 9\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(4, 2, 0, \"\", \"9 10 9 8 10\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(4, 3, 0, \"\", \"9 11 10 8 10\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(4, 4, 0, \"\", \"9 11 11 9 11\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(4, 5, 0, \"\", \"9 12 11 10 12\", 0, 0);");
        // From level 4 values reach two digits, as in "10 13 13 10 12" (total 58); entries are
        // separated by single spaces, so splitting on spaces keeps a value like 13 whole.
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(4, 6, 0, \"\", \"10 13 13 10 12\", 0, 0);");
        // || level 5
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(5, 1, 0, \"\", \"11 14 14 10 13\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(5, 2, 0, \"\", \"11 15 14 11 15\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(5, 3, 0, \"\", \"12 15 15 12 16\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(5, 4, 0, \"\", \"12 16 16 12 18\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(5, 5, 0, \"\", \"13 17 16 13 19\", 0, 0);");
        // Level 5 closes with "14 17 17 14 20" (total 82) and level 6 opens at "15 18 18 15 20",
        // so the first value goes from 14 to 15 across the level boundary.
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(5, 6, 0, \"\", \"14 17 17 14 20\", 0, 0);");
        // || level 6
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(6, 1, 0, \"\", \"15 18 18 15 20\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(6, 2, 0, \"\", \"15 20 19 15 21\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(6, 3, 0, \"\", \"15 21 20 15 23\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(6, 4, 0, \"\", \"16 21 21 16 24\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(6, 5, 0, \"\", \"17 23 21 17 24\", 0, 0);");
        // Level 6 ends with "18 23 23 17 25", total 106.
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(6, 6, 0, \"\", \"18 23 23 17 25\", 0, 0);");
        // || level 7
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(7, 1, 0, \"\", \"18 24 24 18 26\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(7, 2, 0, \"\", \"19 25 24 19 27\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(7, 3, 0, \"\", \"19 26 25 19 28\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(7, 4, 0, \"\", \"20 26 26 20 29\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(7, 5, 0, \"\", \"21 27 26 21 29\", 0, 0);");
        // This is the last five-value list: level 7, day 6 is "21 28 27 21 30" (total 127). The
        // next row, level 8 day 1, switches to six values "19 22 22 21 20 25" (total 129), so code
        // reading exercises gets five entries for levels 1 to 7 and six for levels 8 to 14.
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(7, 6, 0, \"\", \"21 28 27 21 30\", 0, 0);");
        // || level 8
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(8, 1, 0, \"\", \"19 22 22 21 20 25\", 0, 0);");
        // Level 8, day 2 "19 23 23 21 20 26" totals 132, three more than day 1.
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(8, 2, 0, \"\", \"19 23 23 21 20 26\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(8, 3, 0, \"\", \"20 24 24 22 20 26\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(8, 4, 0, \"\", \"20 25 24 23 20 27\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(8, 5, 0, \"\", \"21 25 25 24 21 27\", 0, 0);");
        // Level 8 ends at "21 26 25 25 22 28", total 147.
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(8, 6, 0, \"\", \"21 26 25 25 22 28\", 0, 0);");
        // || level 9
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(9, 1, 0, \"\", \"21 27 26 26 22 29\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(9, 2, 0, \"\", \"22 27 27 26 22 30\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(9, 3, 0, \"\", \"23 29 28 26 23 30\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(9, 4, 0, \"\", \"23 30 29 27 23 31\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(9, 5, 0, \"\", \"24 31 31 27 24 31\", 0, 0);");
        // Level 9 ends at "25 31 31 28 25 32", total 172; level 10 day 1 then begins at 26.
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(9, 6, 0, \"\", \"25 31 31 28 25 32\", 0, 0);");
        // || level 10
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(10, 1, 0, \"\", \"26 32 32 28 26 33\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(10, 2, 0, \"\", \"27 33 32 29 27 34\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(10, 3, 0, \"\", \"28 33 33 30 28 35\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(10, 4, 0, \"\", \"29 34 33 30 29 36\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(10, 5, 0, \"\", \"30 34 34 30 30 37\", 0, 0);");
        // Level 10, day 6 "31 35 35 30 30 38" totals 199; not every position rises day by day,
        // since the fourth value stays 30 from day 3 to day 6.
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(10, 6, 0, \"\", \"31 35 35 30 30 38\", 0, 0);");
        // || level 11
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(11, 1, 0, \"\", \"32 36 35 32 32 37\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(11, 2, 0, \"\", \"33 36 36 33 32 38\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(11, 3, 0, \"\", \"34 38 37 32 32 39\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(11, 4, 0, \"\", \"34 38 38 34 34 39\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(11, 5, 0, \"\", \"35 39 38 35 34 40\", 0, 0);");
        // Level 11 ends at "36 40 39 35 35 41", total 226.
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(11, 6, 0, \"\", \"36 40 39 35 35 41\", 0, 0);");
        // || level 12
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(12, 1, 0, \"\", \"37 40 40 36 36 41\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(12, 2, 0, \"\", \"37 41 40 37 36 42\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(12, 3, 0, \"\", \"38 41 41 37 37 42\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(12, 4, 0, \"\", \"39 41 41 38 37 43\", 0, 0);");
        // Level 12 has only five rows, so this day 5 "39 42 41 38 38 43" (total 241) is its last;
        // a query for level 12, day 6 finds no row.
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(12, 5, 0, \"\", \"39 42 41 38 38 43\", 0, 0);");
        // || level 13
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(13, 1, 0, \"\", \"40 42 42 38 38 44\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(13, 2, 0, \"\", \"40 43 43 39 39 44\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(13, 3, 0, \"\", \"40 44 43 40 39 45\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(13, 4, 0, \"\", \"40 44 44 40 40 46\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(13, 5, 0, \"\", \"41 45 45 40 40 47\", 0, 0);");
        // Level 13, day 6 "41 46 45 40 41 47" totals 260.
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(13, 6, 0, \"\", \"41 46 45 40 41 47\", 0, 0);");
        // || level 14
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(14, 1, 0, \"\", \"42 46 46 41 41 48\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(14, 2, 0, \"\", \"42 47 46 42 41 48\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(14, 3, 0, \"\", \"42 47 47 42 42 49\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(14, 4, 0, \"\", \"43 48 48 42 42 50\", 0, 0);");
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(14, 5, 0, \"\", \"43 49 48 44 42 50\", 0, 0);");
        // The final seed row, level 14 day 6 "43 49 49 44 43 51", totals 279 and holds the largest
        // single value in the table, 51; no program row has a level_id above 14.
        sqlDB.execSQL("insert into "+Mdata.PROGRAM+"("+Mdata.CProgram.level_id+", "+Mdata.CProgram.day+", "+Mdata.CProgram.status+", "+Mdata.CProgram.mdate+", "+Mdata.CProgram.exercises+", "+Mdata.CProgram.rest_time+", "+Mdata.CProgram.my_program+") values(14, 6, 0, \"\", \"43 49 49 44 43 51\", 0, 0);");

    }
    /**
     * Adds the synced column to statistics once: the flag "updateSync" in the mypref
     * SharedPreferences file stays false until this method has run, and later calls skip all work.
     * Opening the database here first runs onCreate if the file is missing, so once the open
     * succeeds the ALTER TABLE finds a statistics table.
     */
    public static void updateSync(Activity activity){
        // The default false means an install without the stored flag, including one whose app data
        // was cleared, takes this branch.
        if (!activity.getSharedPreferences(Mdata.APP_PREFERENCES, Context.MODE_PRIVATE).getBoolean("updateSync", false)) {
            PDBHelper helper = new PDBHelper(activity);
            // getReadableDatabase normally returns the same writable connection as
            // getWritableDatabase, which the ALTER TABLE below needs; if the database cannot be
            // opened at all it throws, and that is not caught here.
            SQLiteDatabase sqlDB = helper.getReadableDatabase();
                String sqlQuery = "";
                try {
                    // ADD COLUMN gives every existing row NULL in synced. If the column already
                    // exists SQLite raises a duplicate-column error, which the empty catch
                    // absorbs, so a second run leaves the table unchanged.
                    sqlQuery = "ALTER TABLE " + Mdata.STATISTICS + " add column " + Mdata.CStatistics.synced + " INTEGER";
                    sqlDB.execSQL(sqlQuery);
                }
                catch (Exception ignored){}
            // The flag is written whether or not the ALTER succeeded, and commit() stores it
            // synchronously before the database is closed, so the step is not retried on the next
            // call.
            activity.getSharedPreferences(Mdata.APP_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("updateSync", true).commit();
            // The database is closed before its helper; both are local to this call, so closing
            // them releases everything this method opened.
            sqlDB.close();
            helper.close();
        }
        }
}
