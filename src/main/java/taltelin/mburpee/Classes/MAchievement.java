/*
 * Describes twenty numbered achievements and checks whether each one is earned. An instance takes
 * its name, icon and target (dataN2) from the id. getStatus() fills dataN1 with the measured
 * progress from the statistics table and compares it with the same thresholds that getDataN2
 * returns. Ids 1–6 use total repetitions, 7–12 the best single free workout, 13–17 program
 * workouts and 18–20 the longest run of consecutive training days. Static helpers grey out or
 * restore an icon view and keep counters and records in the "mypref" shared preferences.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.widget.ImageView;

import java.util.Calendar;

import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.R;

public class MAchievement {
    /**
     * Position id - 1 holds the icon for achievement id, so the array length of 20 bounds valid
     * ids.
     */
    public static final Integer[] achievementIcons = {R.drawable.achiv_icon1, R.drawable.achiv_icon2, R.drawable.achiv_icon3,
            R.drawable.achiv_icon4, R.drawable.achiv_icon5, R.drawable.achiv_icon6, R.drawable.achiv_icon7, R.drawable.achiv_icon8,
            R.drawable.achiv_icon9, R.drawable.achiv_icon10, R.drawable.achiv_icon11, R.drawable.achiv_icon12, R.drawable.achiv_icon13,
            R.drawable.achiv_icon14, R.drawable.achiv_icon15, R.drawable.achiv_icon16, R.drawable.achiv_icon17, R.drawable.achiv_icon18,
            R.drawable.achiv_icon19, R.drawable.achiv_icon20};
    /**
     * id selects the achievement; dataN1 is measured progress set by getStatus(), dataN2 the
     * target value.
     */
    public int id = -1;
    public Integer icon = R.drawable.achiv_icon1;
    public String name = "";
    public int dataN1 = 0;
    public int dataN2 = 0;
    private final Context context;

    public MAchievement(Context context, int id) {
        this.context = context;
        this.id = id;
        // Out-of-range ids leave name, icon and dataN2 at their defaults, which keeps the array
        // lookups below in bounds.
        if (id < 1 || id > 20) return;
        this.name = getName(context, id);
        this.icon = getIcon(id);
        this.dataN2 = getDataN2(id);
    }

    public static String getName(Context context, int id) {
        // Indexed like the icon array: id 1 reads element 0.
        return context.getResources().getStringArray(R.array.achievementName)[id - 1];
    }

    public static void setLocked(ImageView v) {
        // to gray
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 removes all colour, giving a greyscale image.
        matrix.setSaturation(0);
        v.setColorFilter(new ColorMatrixColorFilter(matrix));
        // half transparent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The alpha call needs Jelly Bean or later; older devices only get the grey filter.
            v.setImageAlpha(128);
        }
    }

    public static void setUnLocked(ImageView v) {
        // to color
        v.setColorFilter(null);
        //alpha 100%
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setImageAlpha(255);
        }
    }

    public static int getDataN2(int id) {
        // Targets grouped as in getStatus: 1–6 total reps, 7–12 reps in one free workout, 13–17
        // program workouts, 18–20 consecutive days.
        switch (id) {
            case 1:
                return 50;
            case 2:
                return 250;
            case 3:
                return 500;
            case 4:
                return 1000;
            case 5:
                return 2500;
            case 6:
                return 5000;
            case 7:
                return 10;
            case 8:
                return 20;
            case 9:
                return 30;
            case 10:
                return 50;
            case 11:
                return 75;
            case 12:
                return 100;
            case 13:
                return 1;
            case 14:
                return 5;
            case 15:
                return 15;
            case 16:
                return 30;
            case 17:
                return 50;
            case 18:
                return 3;
            case 19:
                return 7;
            case 20:
                return 14;
        }
        // Ids without a case get a target of 1.
        return 1;
    }

    public static Integer getIcon(int id) {
        // Throws ArrayIndexOutOfBoundsException for ids outside 1–20.
        return achievementIcons[id - 1];
    }

    public boolean getStatus() {
        boolean completed = false;
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase sqlDB = pdbHelper.getReadableDatabase();
        Cursor c = null;
        // Ids of 0 or below also fall into this branch but never match a threshold, so they stay
        // incomplete.
        if (id <= 6) {
            //total count
            c = sqlDB.rawQuery("select sum(count) as cn from statistics", null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                dataN1 = c.getInt(c.getColumnIndex("cn"));
                if (id == 1) completed = dataN1 >= 50;
                else if (id == 2) completed = dataN1 >= 250;
                else if (id == 3) completed = dataN1 >= 500;
                else if (id == 4) completed = dataN1 >= 1000;
                else if (id == 5) completed = dataN1 >= 2500;
                else if (id == 6) completed = dataN1 >= 5000;
            }
        } else if (id >= 7 && id <= 12) {
            //max count in one record without a program
            c = sqlDB.rawQuery("select max(count) as cn from statistics where program_id=-1", null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                dataN1 = c.getInt(c.getColumnIndex("cn"));
                if (id == 7) completed = dataN1 >= 10;
                else if (id == 8) completed = dataN1 >= 20;
                else if (id == 9) completed = dataN1 >= 30;
                else if (id == 10) completed = dataN1 >= 50;
                else if (id == 11) completed = dataN1 >= 75;
                else if (id == 12) completed = dataN1 >= 100;
            }
        } else if (id == 13) {
            //progress in program
            c = sqlDB.rawQuery("select * from statistics where program_id!=-1", null);
            if (c != null && c.getCount() > 0) {
                // Any program row at all satisfies this one, matching its target of 1.
                dataN1 = 1;
                completed = true;
            }
        } else if (id >= 14 && id <= 17) {
            //complete program
            c = sqlDB.rawQuery("select count(*) as cn from statistics where program_id!=-1", null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                dataN1 = c.getInt(c.getColumnIndex("cn"));
                if (id == 14) completed = dataN1 >= 5;
                else if (id == 15) completed = dataN1 >= 15;
                else if (id == 16) completed = dataN1 >= 30;
                else if (id == 17) completed = dataN1 >= 50;
            }
        } else if (id >= 18) {
            //consecutive days
            c = sqlDB.rawQuery("select distinct date(mdate) as mdate from statistics order by mdate asc", null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                int days_after = 1;
                int days_afterMAx = 0;
                Calendar calendarPrev = null;
                while (!c.isAfterLast()) {
                    String mdate = c.getString(c.getColumnIndex("mdate"));
                    if (calendarPrev == null) calendarPrev = Utils.getCalendarDate(mdate);
                    else {
                        Calendar calendarNow = Utils.getCalendarDate(mdate);
                        // A streak continues only when the previous day plus one equals the
                        // current date. For dates 1, 2, 3 and 5 the counter reaches 3, then resets
                        // to 1 at day 5, leaving a maximum of 3.
                        calendarPrev.add(Calendar.DATE, 1);
                        if (calendarPrev.equals(calendarNow)) days_after++;
                        else {
                            if (days_after > days_afterMAx) days_afterMAx = days_after;
                            days_after = 1;
                        }
                        // The clone keeps calendarPrev a separate object, since the next iteration
                        // advances it in place.
                        calendarPrev = (Calendar) calendarNow.clone();
                    }
                    c.moveToNext();
                }
                // the last streak is not closed inside the loop
                if (days_after > days_afterMAx) days_afterMAx = days_after;
                dataN1 = days_afterMAx;
                // Ids above 20 reach this branch but match no threshold, so they stay incomplete.
                if (id == 18) completed = dataN1 >= 3;
                else if (id == 19) completed = dataN1 >= 7;
                else if (id == 20) completed = dataN1 >= 14;
            }
        }

        if (c != null) c.close();
        sqlDB.close();
        pdbHelper.close();
        return completed;
    }

    /**
     * push up count
     */
    public static void addPushCount(Activity activity, int number) {
        // Adds to the stored running total instead of replacing it; resetPushCount sets it back to
        // 0.
        int num = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("addPushCount", 0);
        activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("addPushCount", num + number).commit();
    }
    public static void resetPushCount(Activity activity) {
        activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("addPushCount",0).commit();
    }
    public static int getPushCount(Activity activity) {
        return activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("addPushCount",0);
    }
    /**
     * Max record
     */
    public static void setMaxRecord(Activity activity, int number){
        int num = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("setMaxRecord", 0);
        // Keeps only the highest value seen, so smaller or equal numbers are ignored.
        if(number>num)activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("setMaxRecord", number).commit();
    }
    public static int getMaxRecord(Activity activity){
        return activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("setMaxRecord",0);
    }

    /**
     * Written max record
     */
    public static void setWrittenRecord(Activity activity, int number) {
        // Overwrites unconditionally, unlike setMaxRecord.
        activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("setWrittenRecord", number).commit();
    }

    public static int getWrittenRecord(Activity activity) {
        return activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("setWrittenRecord",0);
    }
    /**
     * Different workouts
     */
    public static void setDifferentWorkouts(Activity activity, int number) {
        // Stores the given number as is; no counting happens here.
        activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("setDifferentWorkouts", number).commit();
    }

    public static int getDifferentWorkouts(Activity activity) {
        return activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("setDifferentWorkouts",0);
    }

}
