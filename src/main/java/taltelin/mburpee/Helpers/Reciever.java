package taltelin.mburpee.Helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import taltelin.mburpee.Classes.NorificationsSetter;
import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.MainActivity;
import taltelin.mburpee.R;

/**
 * Receives the alarms set by NorificationsSetter and posts the reminder of the matching tnotif
 * row. The request code is also the notification id, so deleteSingleAlarm can cancel it.
 */
public class Reciever extends BroadcastReceiver {
    // Channel settings are fixed once created, so vibration needs a channel of its own.
    private static final String CHANNEL_VIBRATE = "reminders_vibrate";
    private static final String CHANNEL_SILENT = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        int code = intent.getIntExtra("extra", -1);
        // Row nid owns the codes ALRMS_ID_FIRST + nid*100 - 1 to + 6, so shifting by one and
        // dividing by 100 gives the row. Code 2291 gives row 3.
        int nid = (code - NorificationsSetter.ALRMS_ID_FIRST + 1) / 100;

        String name = null;
        boolean vibrate = false;
        PDBHelper pdbHelper = new PDBHelper(context);
        SQLiteDatabase db = pdbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select name, vibrate from tnotif where _id = ?", new String[]{String.valueOf(nid)});
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            name = c.getString(c.getColumnIndex("name"));
            vibrate = c.getInt(c.getColumnIndex("vibrate")) == 1;
        }
        if (c != null) c.close();
        db.close();
        pdbHelper.close();
        // A row deleted since the alarm was set posts nothing.
        if (name == null) return;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = vibrate ? CHANNEL_VIBRATE : CHANNEL_SILENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    vibrate ? "Reminders" : "Reminders without vibration", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(vibrate);
            notificationManager.createNotificationChannel(channel);
        }

        PendingIntent contentIntent = PendingIntent.getActivity(context, code, new Intent(context, MainActivity.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(name)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                // Below API 26 the defaults decide sound and vibration.
                .setDefaults(vibrate ? Notification.DEFAULT_ALL : Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        notificationManager.notify(code, builder.build());
    }
}
