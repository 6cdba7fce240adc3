/*
 * A home-screen widget that shows the current program and day, the total count and this week's
 * count, read from the local SQLite database. Tapping the widget opens MainActivity. onUpdate
 * redraws each widget id through updateAppWidget. Each of the three query helpers opens its own
 * PDBHelper, runs one query, and closes the cursor, the database and the helper before returning.
 * updateWidget lets an activity force a redraw by broadcasting ACTION_APPWIDGET_UPDATE with every
 * id of this provider.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.RemoteViews;

import taltelin.mburpee.Classes.Level;
import taltelin.mburpee.Classes.ProgramManager;
import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;

/**
 * Implementation of App Widget functionality.
 */
public class MyWidget extends AppWidgetProvider {

  static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
    Intent intent = new Intent(context, MainActivity.class);
    // Request code 0 and no flags; every widget id gets the same intent to open MainActivity.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
    views.setOnClickPendingIntent(R.id.wStart, pendingIntent);
    views.setTextViewText(R.id.wProgram, getProgramName(context));
    views.setTextViewText(R.id.wTotal, String.format("%d", getTotal(context)));
    views.setTextViewText(R.id.wThisWeek, String.format("%d", getWeekCountThis(context)));
    appWidgetManager.updateAppWidget(appWidgetId, views);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    for (int appWidgetId : appWidgetIds) {
      updateAppWidget(context, appWidgetManager, appWidgetId);
    }
  }

  @Override
  public void onEnabled(Context context) {
  }

  @Override
  public void onDisabled(Context context) {
  }

  private static int getTotal(Context context) {
    PDBHelper pdbHelper = new PDBHelper(context);
    SQLiteDatabase sqlDB = pdbHelper.getReadableDatabase();
    // An aggregate with no GROUP BY returns exactly one row, so the count check passes even on an
    // empty table.
    Cursor c = sqlDB.rawQuery("select sum(count) as cnt from statistics", null);
    int cnt = 0;
    if (c != null && c.getCount() > 0) {
      c.moveToFirst();
      cnt = c.getInt(c.getColumnIndex("cnt"));
    }
    if (c != null) c.close();
    sqlDB.close();
    pdbHelper.close();
    return cnt;
  }

  private static String getProgramName(Context context) {
    int programID = ProgramManager.getCurrentProgramID(context);
    PDBHelper pdbHelper = new PDBHelper(context);
    SQLiteDatabase sqlDB = pdbHelper.getReadableDatabase();
    // The program id is appended as an int; it selects the row whose level and day are shown.
    Cursor c = sqlDB.rawQuery("select * from program where _id = " + programID, null);
    String what = "";
    if (c != null && c.getCount() > 0) {
      c.moveToFirst();
      int l = c.getInt(c.getColumnIndex("level_id"));
      int d = c.getInt(c.getColumnIndex("day"));
      // A row with day 3 gives "<level name>, <day label> 3", with the level name from
      // Level.getNameByLevelId.
      what = String.format("%s, %s %d", Level.getNameByLevelId(context, l), context.getString(R.string.day), d);
    }else what = context.getString(R.string.app_name);
    if (c != null) c.close();
    sqlDB.close();
    pdbHelper.close();
    return what;
  }

  private static int getWeekCountThis(Context context) {
    PDBHelper pdbHelper = new PDBHelper(context);
    SQLiteDatabase sqlDB = pdbHelper.getReadableDatabase();
    // The start-of-week value is inserted as a quoted literal, so the >= test depends on mdate and
    // Utils.getStartWeekDate using the same sortable format.
    Cursor c = sqlDB.rawQuery("select sum(count) as ssum from statistics where mdate >= \"" + Utils.getStartWeekDate() + "\"", null);
    int cnt = 0;
    if (c != null && c.getCount() > 0) {
      c.moveToFirst();
      cnt = c.getInt(c.getColumnIndex("ssum"));
    }
    if (c != null) c.close();
    sqlDB.close();
    pdbHelper.close();
    return cnt;
  }

  public static void updateWidget(Activity activity) {
    Intent intent = new Intent(activity, MyWidget.class);
    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity.getApplication());
    ComponentName name = new ComponentName(activity.getApplication(), MyWidget.class);
    // Collects every placed instance of this provider, so a single broadcast refreshes all of
    // them.
    int[] ids = appWidgetManager.getAppWidgetIds(name);

    // With no widgets placed the array is empty, and nothing gets redrawn.
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
    activity.sendBroadcast(intent);
  }

}
