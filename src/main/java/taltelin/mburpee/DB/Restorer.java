package taltelin.mburpee.DB;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.R;

/**
 * Copies the database file to and from storage, and keeps the state of the last local and Drive
 * copies in the "mypref" preferences.
 */
public class Restorer {

    /**
     * Copies the database to a dated file in a folder named after the app on external storage,
     * e.g. ".../<app name>/<app name> 2020-02-01_10-30.dbs". The date and path are stored only
     * when the copy succeeds.
     */
    public static void exportDatabse2(Context context) {
        String appName = context.getString(R.string.app_name);
        File dir = new File(Environment.getExternalStorageDirectory(), appName);
        Calendar c = Utils.getCalendar("");
        File copy = new File(dir, appName + " " + new SimpleDateFormat("yyyy-MM-dd_HH-mm").format(c.getTime()) + ".dbs");
        boolean succeed = false;
        try {
            dir.mkdirs();
            copy(new FileInputStream(getFileOfDb(context)), new FileOutputStream(copy));
            succeed = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = getPrefs(context).edit().putBoolean("isLastCopySucceed", succeed);
        if (succeed) {
            editor.putString("SDCopyDate", Utils.getDateLine(c, ".."));
            editor.putString("SDCopyAdress", copy.getAbsolutePath());
        }
        editor.commit();
    }

    /**
     * Replaces the database with the chosen file. The old database and its journal files are
     * deleted only once the chosen file is open.
     */
    public static void importDatabse2(Activity activity, Uri uri) {
        try {
            InputStream input = activity.getContentResolver().openInputStream(uri);
            activity.deleteDatabase(Mdata.DB_NAME);
            copy(input, new FileOutputStream(getFileOfDb(activity)));
            Utils.toast(activity, activity.getString(R.string.datarestored));
        } catch (IOException e) {
            e.printStackTrace();
            Utils.toast(activity, activity.getString(R.string.ChooseFileError));
        }
    }

    public static File getFileOfDb(Context context) {
        return context.getDatabasePath(Mdata.DB_NAME);
    }

    public static byte[] getCurrentDB(Context context) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(new FileInputStream(getFileOfDb(context)), output);
        return output.toByteArray();
    }

    public static boolean isLastCopySucceed(Context context) {
        return getPrefs(context).getBoolean("isLastCopySucceed", false);
    }

    public static String getSDCopyDate(Context context) {
        return getPrefs(context).getString("SDCopyDate", "");
    }

    public static String getSDCopyAdress(Context context) {
        return getPrefs(context).getString("SDCopyAdress", "");
    }

    public static void setLastCopySucceedGD(Context context, boolean succeed) {
        getPrefs(context).edit().putBoolean("isLastCopySucceedGD", succeed).commit();
    }

    public static boolean isLastCopySucceedGD(Context context) {
        return getPrefs(context).getBoolean("isLastCopySucceedGD", false);
    }

    public static void setGDCopyDate(Context context, String date) {
        getPrefs(context).edit().putString("GDCopyDate", date).commit();
    }

    public static String getGDCopyDate(Context context) {
        return getPrefs(context).getString("GDCopyDate", "");
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(Mdata.APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Copies in 4 KiB chunks and closes both streams.
     */
    private static void copy(InputStream input, OutputStream output) throws IOException {
        try {
            byte[] buffer = new byte[4 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } finally {
            input.close();
            output.close();
        }
    }
}
