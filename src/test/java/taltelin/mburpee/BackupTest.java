/*
 * Drives the backup screen, SyncGoogle, the way a user reaches it from MainActivity's settings,
 * and checks the statistics table before and after each restore. One test makes a copy in device
 * storage and adds a workout. It then restores that copy through the file chooser and a confirm
 * dialog. The other test shows that a Drive copy first leads to Money2; after pro is bought and
 * the user signs in, the copy is made and restored through answers fed to onActivityResult.
 * openBackup, signIn, pickerAnswer and statistics play the user's part and the part of the outside
 * screens. zzp.zzd's store is cleared around each test, and PaidStore is reset afterwards, because
 * both outlive a single test.
 */
package taltelin.mburpee;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.OpenFileActivityOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.money.PaidStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The database copied to storage and to the Drive replacement, and read back. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    @Before
    public void setUp() {
        // Cleared here and again in tearDown, so an account put there by signIn's zzc call in one
        // test is not seen by the next test.
        zzp.zzd(AppHost.context()).clear();
    }

    @After
    public void tearDown() {
        // Owned items sit in a static set. Without this reset, the pro bought in the Drive test
        // would still be owned in every later test.
        PaidStore.reset();
        zzp.zzd(AppHost.context()).clear();
    }

    @Test
    public void storageCopyIsMadeShownAndReadBack() {
        AppHost.laterRun();
        MainActivity main = AppHost.startMain();
        // This is the only row present when the copy is made. statistics() later reads it as
        // "2020-01-05 10:00 30", with the last argument giving the count.
        AppHost.saveWorkout("2020-01-05 10:00", 1, 30);
        SyncGoogle sync = openBackup(main);
        // Granted only now, after the screen is open and before the copy is made, so the storage
        // write can go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AppHost.click(sync, R.id.sgSDMake);
        TextView label = sync.findViewById(R.id.asgBMade2);
        assertEquals(View.VISIBLE, label.getVisibility());
        String text = label.getText().toString();
        assertTrue(text, text.startsWith(sync.getString(R.string.expT1)));
        // The label reads expT1, then expT2, then the file path. Everything after the first expT2
        // is taken as the path, and that path must name an existing file.
        String path = text.substring(text.indexOf(sync.getString(R.string.expT2)) + sync.getString(R.string.expT2).length());
        assertTrue(path, new File(path).isFile());

        // Added after the copy, so the table holds two rows and the restore must remove this one
        // again.
        AppHost.saveWorkout("2020-01-06 10:00", 1, 40);
        assertEquals(2, statistics().size());

        AppHost.click(sync, R.id.sgSDRestore);
        ShadowActivity.IntentForResult chooser = shadowOf(sync).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent target = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
        // The chooser wraps a GET_CONTENT request. Answering it with the copy's file URI plays the
        // user picking that file.
        shadowOf(sync).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        AppHost.idle();
        AlertDialog confirm = (AlertDialog) AppHost.dialog();
        // The OK label sits on the negative button, so that is the button checked and pressed to
        // confirm the restore.
        assertEquals(sync.getString(R.string.ok), confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();

        List<String> rows = statistics();
        // Only the workout saved before the copy is left.
        assertEquals(1, rows.size());
        assertEquals("2020-01-05 10:00 30", rows.get(0));
    }

    @Test
    public void driveCopyNeedsProAndIsMadeAndRestoredThroughTheReplacement() {
        AppHost.laterRun();
        MainActivity main = AppHost.startMain();
        AppHost.saveWorkout("2020-02-01 09:00", 1, 25);
        SyncGoogle sync = openBackup(main);

        // Without pro, the first press leads to Money2 instead of making a copy; buyPro then
        // unlocks it.
        AppHost.click(sync, R.id.sgGoodleMake);
        AppHost.follow(sync, Money2.class);
        AppHost.buyPro(sync);

        // With pro but no account, the same press starts sign-in for a result.
        AppHost.click(sync, R.id.sgGoodleMake);
        ShadowActivity.IntentForResult signIn = shadowOf(sync).getNextStartedActivityForResult();
        assertNotNull(signIn);
        signIn(sync, signIn);

        AppHost.click(sync, R.id.sgGoodleMake);
        // Request code 2 is where the make flow takes the Drive picker's answer. pickerAnswer
        // builds that answer from the DriveId the app sent out.
        sync.onActivityResult(2, Activity.RESULT_OK, pickerAnswer(sync));
        AppHost.idle();
        String title = ((TextView) sync.findViewById(R.id.asgBMade1)).getText().toString();
        // The shown name of the Drive copy begins with expT1 and ends in .dbs.
        assertTrue(title, title.startsWith(sync.getString(R.string.expT1)) && title.endsWith(".dbs"));

        AppHost.saveWorkout("2020-02-02 09:00", 1, 35);
        assertEquals(2, statistics().size());

        AppHost.click(sync, R.id.sgGoodleRestore);
        // The restore flow takes its picker answer under request code 111 instead.
        sync.onActivityResult(111, Activity.RESULT_OK, pickerAnswer(sync));
        AppHost.idle();
        assertEquals(1, statistics().size());
        assertEquals("2020-02-01 09:00 25", statistics().get(0));

        // A fresh backup screen still shows the name of the last Drive copy. The names are
        // compared with the expT1 prefix stripped from both.
        SyncGoogle again = openBackup(main);
        TextView label = again.findViewById(R.id.asgBMade1);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(title.replace(sync.getString(R.string.expT1), "").trim(),
                label.getText().toString().replace(sync.getString(R.string.expT1), "").trim());
    }

    /** Settings from the drawer, then its backup entry, as the user reaches the backup screen. */
    private SyncGoogle openBackup(MainActivity main) {
        // Finds the backup entry by its key and clicks its list position. Items are compared by
        // identity, so only the position holding that exact Preference object is clicked.
        PreferenceF settings = AppHost.openSettings(main);
        Preference restore = settings.findPreference("prefRestore");
        ListView list = settings.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == restore) list.performItemClick(null, i, adapter.getItemId(i));
        }
        AppHost.idle();
        return AppHost.follow(main, SyncGoogle.class);
    }

    /** The sign-in screen's part: it keeps the account and answers with it. */
    private void signIn(Activity activity, ShadowActivity.IntentForResult request) {
        GoogleSignInAccount account = GoogleSignInAccount.createDefault();
        zzp.zzd(activity).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        // The result intent carries the same account under the "googleSignInAccount" extra.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        AppHost.idle();
    }

    /** The Drive picker's part: it hands back the DriveId its intent carries. */
    private Intent pickerAnswer(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertNotNull(request);
        // The picker is started through an IntentSender. The saved intent of its PendingIntent
        // holds the DriveId the app put in it.
        PendingIntent pending = ((RoboIntentSender) request.intentSender).getPendingIntent();
        Intent sent = shadowOf(pending).getSavedIntent();
        DriveId picked = sent.getParcelableExtra(OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID);
        assertNotNull(picked);
        // Only the DriveId extra is handed back, as the picker's result intent.
        return new Intent().putExtra(OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID, picked);
    }

    private List<String> statistics() {
        PDBHelper helper = new PDBHelper(AppHost.context());
        SQLiteDatabase db = helper.getReadableDatabase();
        // Each row becomes "mdate count" in date order, for example "2020-01-05 10:00 30". The
        // cursor, database and helper are all closed before returning.
        Cursor c = db.rawQuery("select mdate, count from statistics order by mdate", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getInt(1));
        c.close();
        db.close();
        helper.close();
        return rows;
    }
}
