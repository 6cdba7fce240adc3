/*
 * Schedules and cancels one-shot wake-up alarms for the reminders stored in the tnotif table. Each
 * reminder id owns a block of alarm request codes starting at ALRMS_ID_FIRST + nid*100.
 * setNotification clears that block, loads the reminder through NotificationClass, moves its time
 * of day onto the reference date, and books new alarms on a background thread.
 * updateAllNotifications reruns setNotification for every row in the table. setAlarm and
 * deleteSingleAlarm build the same broadcast Intent, so a later cancel matches an earlier set.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.Calendar;

import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Reciever;
import taltelin.mburpee.Helpers.Utils;

public class NorificationsSetter {

    /**
     * Base of the request codes. Reminder nid owns codes base + nid*100 - 1 through base + nid*100
     * + 6, so nid 3 gives 2291 to 2298.
     */
    public static Integer ALRMS_ID_FIRST = 1992;

    public static void deleteNotification(Activity activity, int nid){
        NorificationsSetter as = new NorificationsSetter(activity);
        // Eight codes are cleared: one below the first alarm code, plus the seven codes a weekly
        // schedule can use.
        for (int i = ALRMS_ID_FIRST + nid*100 - 1; i < ALRMS_ID_FIRST + nid*100 + 7; i++){
            as.deleteSingleAlarm(i);
        }
    }
    public static void setNotification(final Activity activity, final int nid){
        // The work runs on AsyncTask's shared executor, so the database read in NotificationClass
        // happens off the caller's thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                NotificationClass nt = new NotificationClass(activity, nid);
                //sent cancel for alarms
                NorificationsSetter as = new NorificationsSetter(activity);
                // The old alarms are cancelled before new ones are booked, so a reminder with
                // fewer selected days leaves no stale alarms behind.
                for (int i = ALRMS_ID_FIRST + nid*100 - 1; i < ALRMS_ID_FIRST + nid*100 + 7; i++){
                    as.deleteSingleAlarm(i);
                }
                // The year, month and day of the reference calendar are copied onto the reminder's
                // time, which keeps its hour and minute. If the result is already before the
                // reference, it moves one day on.
                Calendar currentDate = Utils.getCalendar("");
                nt.time.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
                if (nt.time.before(currentDate)){
                    nt.time.add(Calendar.DATE, 1);
                }
                int alrmID = ALRMS_ID_FIRST + nid*100;
                // For repeat type 1, alarms are booked on three consecutive days with consecutive
                // codes, for example 2292, 2293 and 2294 for nid 3.
                if (nt.repeatType == 1){
                    as.setAlarm(alrmID, nt.time.getTimeInMillis());
                    nt.time.add(Calendar.DATE, 1);
                    alrmID ++;
                    as.setAlarm(alrmID, nt.time.getTimeInMillis());
                    nt.time.add(Calendar.DATE, 1);
                    alrmID ++;
                    as.setAlarm(alrmID, nt.time.getTimeInMillis());
                } else if (nt.repeatType == 2){
                    // For repeat type 2, the loop walks seven consecutive days and uses code
                    // alrmID + i for day i. A day gets an alarm only if its dof flag is set. The
                    // range check keeps the -1 result of getDayOfWeek out of dof.get.
                    for (int i = 0; i <= 6; i ++){
                        if (as.getDayOfWeek(nt.time) >= 0 && as.getDayOfWeek(nt.time) <=6){
                            if (nt.dof.get(as.getDayOfWeek(nt.time)))as.setAlarm(alrmID + i, nt.time.getTimeInMillis());
                        }
                        nt.time.add(Calendar.DATE, 1);
                    }
                }
            }
        });
    }
    public static void updateAllNotifications(final Activity activity){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                PDBHelper pdbHelper = new PDBHelper(activity);
                SQLiteDatabase db = pdbHelper.getReadableDatabase();
                Cursor c = db.rawQuery("select _id from tnotif", null);
                if (c != null && c.getCount() > 0){
                    c.moveToFirst();
                    while (!c.isAfterLast()){
                        // Each id starts its own background task inside setNotification, so this
                        // loop returns before the alarms are booked.
                        setNotification(activity, c.getInt(c.getColumnIndex("_id")));
                        c.moveToNext();
                    }
                }
                if (c != null) c.close();
                db.close();
                pdbHelper.close();
            }
        });
    }




    private Context cont;

    /**
     * Maps Calendar's Sunday-first DAY_OF_WEEK onto the dof index, where 0 is Monday and 6 is
     * Sunday. It returns -1 if no case matches.
     */
    public int getDayOfWeek(Calendar dt){
        int dof = -1;
        // 0 - Monday, 6 - Sunday
        switch (dt.get(Calendar.DAY_OF_WEEK)){
            case Calendar.SUNDAY: dof = 6; break;
            case Calendar.MONDAY: dof = 0; break;
            case Calendar.TUESDAY: dof = 1; break;
            case Calendar.WEDNESDAY: dof = 2; break;
            case Calendar.THURSDAY: dof = 3; break;
            case Calendar.FRIDAY: dof = 4; break;
            case Calendar.SATURDAY: dof = 5; break;
        }
        return dof;
    }
    public NorificationsSetter(Context context){
        cont = context;
    }
    /**
     * Books a one-shot RTC_WAKEUP alarm at ttime, given in epoch milliseconds, that broadcasts to
     * Reciever with the code in the "extra" field.
     */
    private void setAlarm(int nid, final long ttime){
        Calendar calSet = Calendar.getInstance();
        calSet.setTimeInMillis(ttime);

        AlarmManager am=(AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);

        Intent notificationIntent = new Intent(cont, Reciever.class);
        notificationIntent.setAction(String.valueOf(nid));
        notificationIntent.putExtra("extra", nid);

        // The request code and the action string both carry nid, which keeps the PendingIntent of
        // each code distinct.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(cont, nid, notificationIntent, 0);

        am.set(AlarmManager.RTC_WAKEUP, ttime, pendingIntent);
    }
    /**
     * Rebuilds the Intent exactly as setAlarm does, so the matching PendingIntent is found. It
     * also removes any shown notification posted under the same id.
     */
    private void deleteSingleAlarm(int nid){
        Intent notificationIntent = new Intent(cont, Reciever.class);
        notificationIntent.setAction(String.valueOf(nid));
        notificationIntent.putExtra("extra", nid);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(cont, nid, notificationIntent, 0);
        AlarmManager am=(AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) cont.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(nid);
    }

}
