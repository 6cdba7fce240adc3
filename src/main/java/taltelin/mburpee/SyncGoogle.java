/*
 * Backs up and restores the app database, either through Google Drive pickers or through a file on
 * local storage. onClick picks the path. Drive actions pass a pro check, set gogle_do_type and go
 * through connectGoogle, which either starts sign-in or opens the create or open picker. Storage
 * actions first need read and write permission and, after asking for it, resume from
 * onRequestPermissionsResult. Every sign-in and picker reply returns to onActivityResult, keyed by
 * request code, which then restores data, records the backup status or asks for confirmation.
 * checkExport fills the two status labels from what Restorer has stored.
 */
package taltelin.mburpee;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.CreateFileActivityOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.OpenFileActivityOptions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import taltelin.mburpee.Classes.Money;
import taltelin.mburpee.DB.Restorer;
import taltelin.mburpee.Helpers.PreRate;
import taltelin.mburpee.Helpers.Utils;

public class SyncGoogle extends AppCompatActivity {
    /**
     * asgBMade1 reports the Drive backup and asgBMade2 the storage backup. checkExport makes each
     * one VISIBLE only after Restorer reports a successful copy.
     */
    @BindView(R.id.asgBMade1)
    TextView asgBMade1;
    @BindView(R.id.asgBMade2)
    TextView asgBMade2;
    /**
     * Holds this activity so that anonymous listeners and Drive continuations can pass it to
     * Restorer and Utils. It is set in onCreate before any callback can run.
     */
    Activity activity;
    /**
     * isConnected treats null as signed out. connectGoogle refills this field from GoogleSignIn on
     * each call, and disconnectGoogle nulls it in onStop and onDestroy.
     */
    private GoogleSignInAccount googleSignInAccount = null;
    /**
     * Read only in onClick, where true sends a Drive restore straight to the open picker instead
     * of through connectGoogle.
     */
    boolean connected = false;
    /**
     * 1 makes connectGoogle create a Drive backup and 2 makes it open a backup to restore. onClick
     * sets the value before each Drive action.
     */
    int gogle_do_type = 1;
    /**
     * Request code for Google Sign-in
     */
    private static final int REQUEST_CODE_SIGN_IN = 1112;

    /**
     * Request code for the Drive picker to select a backup file.
     */
    private static final int REQUEST_CODE_SELECT = 111;
    /**
     * Request code for the system content chooser that the storage restore uses. It is handled in
     * the last branch of onActivityResult.
     */
    private static final int CHOOSE_FILE_REQUESTCODE = 112;
/**
 * Request code for the Drive picker to create a backup file.
 */
private static final int REQUEST_CODE_CREATOR = 2;

    private static final int REQUEST_CODE_RESOLUTION = 3;
    private static final String TAG = "drive-quickstart";

    /**
     * Opens this screen from the caller with a slide in from the right. finish and onBackPressed
     * play the mirror pair of animations when leaving.
     */
    public static void Start(Activity activity) {
        activity.startActivity(new Intent(activity, SyncGoogle.class));
        activity.overridePendingTransition(R.anim.from_right_new, R.anim.left_out_new);
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition is called after super.finish so that this closing animation
        // replaces the default one.
        overridePendingTransition(R.anim.from_left_new, R.anim.right_out_new);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.from_left_new, R.anim.right_out_new);
    }
    /**
     * Drive actions require Money.isProEnabled; otherwise Money.showPro runs and nothing is
     * synced.
     */
    @OnClick({R.id.sgGoodleMake, R.id.sgGoodleRestore, R.id.sgSDMake, R.id.sgSDRestore})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sgGoodleMake:
                if (Money.isProEnabled(this)) {
                    gogle_do_type = 1;
                    connectGoogle();
                }
                else
                    Money.showPro(this);
                break;
            case R.id.sgGoodleRestore:
                if (Money.isProEnabled(this)) {
                    gogle_do_type = 2;
                    // With connected already true the open picker starts at once. Otherwise
                    // connectGoogle checks the network and the account first, then reaches the
                    // same picker because gogle_do_type is 2.
                    if (connected) uploadFileFromDrive();
                    else
                        connectGoogle();
                }
                else   Money.showPro(this);
                break;
            case R.id.sgSDMake:
                // Both storage permissions must already be granted. Otherwise the request code
                // passed here lets onRequestPermissionsResult resume the same action.
                if ((ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) ) {
                    doSDExport();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 10072);
                }
                break;
            case R.id.sgSDRestore:
                if ((ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) ) {
                    chooseFile();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 10079);
                }
                break;
        }
    }
    /**
     * Accepts any MIME type. The chosen file's Uri returns to onActivityResult under
     * CHOOSE_FILE_REQUESTCODE.
     */
    void chooseFile(){
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        Intent intent = Intent.createChooser(chooseFile, "File");
        startActivityForResult(intent, CHOOSE_FILE_REQUESTCODE);
    }
    /**
     * Calls checkExport right after the export so the storage label shows the new date and path at
     * once.
     */
    void doSDExport(){
        Restorer.exportDatabse2(this);
        checkExport();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_google);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        // Binding must precede checkExport because it assigns the two labels that checkExport
        // writes to.
        ButterKnife.bind(this);
        checkExport();
    }
    /**
     * Builds the storage label as expT1, date, expT2 and path, and the Drive label as expT1 plus
     * the stored copy date. It only ever shows labels and never hides them.
     */
    void checkExport(){
        if (Restorer.isLastCopySucceed(this)) {
            asgBMade2.setVisibility(View.VISIBLE);
            asgBMade2.setText(getString(R.string.expT1)+Restorer.getSDCopyDate(this)+getString(R.string.expT2)+ Restorer.getSDCopyAdress(this));
        }
        if (Restorer.isLastCopySucceedGD(this)){
            asgBMade1.setVisibility(View.VISIBLE);
            asgBMade1.setText(getString(R.string.expT1)+Restorer.getGDCopyDate(this));
        }
    }
    /**
     * The codes match the ones passed to requestPermissions in onClick. Only grantResults[0] is
     * checked, which is WRITE_EXTERNAL_STORAGE given the order of the request array.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 10072: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doSDExport();
                } else {
                    Utils.toast(this, getString(R.string.no_permissions));
                }
                break;
            }
            case 10079: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseFile();
                } else {
                    Utils.toast(this, getString(R.string.no_permissions));
                }
                break;
            }

        }
    }
    /**
     * Without a network only a toast appears. Otherwise the last signed-in account is reused if
     * one exists, and the action in gogle_do_type runs directly. If no account exists, sign-in
     * starts and asks for the Drive file and app-folder scopes.
     */
    void connectGoogle() {
        if (!PreRate.isConnected(this)) {
            Utils.toast(this, getString(R.string.connectGoogleNoInternet));
        }else {
            googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
            if (isConnected()) {
                if (gogle_do_type == 1)
                    createFileWithIntent();
                else
                    uploadFileFromDrive();
            } else {
                GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .build();
                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
                // The reply arrives in onActivityResult under REQUEST_CODE_SIGN_IN. That branch
                // only stores the account and does not start the create or open step, so the next
                // tap picks the account up through getLastSignedInAccount.
                startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
            }
        }
    }

    public boolean isConnected() {
        return googleSignInAccount != null;
    }

    /**
     * Drops only the local reference and does not sign the client out.
     * GoogleSignIn.getLastSignedInAccount can therefore still return the account on the next
     * connectGoogle call.
     */
    void disconnectGoogle(){
        if (googleSignInAccount!=null)
            googleSignInAccount = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing here means each return to the screen reads the account again in connectGoogle.
        disconnectGoogle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disconnectGoogle();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the action bar offers only the Up button
        // enabled in onCreate.
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Replies other than RESULT_OK match no branch and are ignored. Among OK replies, the
        // request code selects the branch.
        if (requestCode == REQUEST_CODE_SIGN_IN && resultCode == RESULT_OK) {
            Task<GoogleSignInAccount> getAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            // The account is stored only when the task has already succeeded. Otherwise
            // googleSignInAccount keeps its previous value.
            if (getAccountTask.isSuccessful()) {
                googleSignInAccount = getAccountTask.getResult();
            }
        }else
        if ( resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT ) {
            // Reads the DriveId of the file chosen in the open picker and hands it to
            // downloadFromDrive, which replaces the local database.
            DriveId fileId = data.getParcelableExtra(
                    OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID);
            downloadFromDrive(fileId.asDriveFile());
        }else
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CREATOR) {
            // The Drive backup is marked successful as soon as the create picker returns OK,
            // before the metadata lookup. On success the file title set in createFileWithIntent
            // (app name, a date line and .dbs) is stored as the copy date and shown. On failure
            // the stored date becomes empty and the label shows expT1 alone.
            Restorer.setLastCopySucceedGD(activity,true);
            DriveId fileId = data.getParcelableExtra(
                    OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID);
            DriveResourceClient mDriveResourceClient = Drive.getDriveResourceClient( this, googleSignInAccount );
            Task<Metadata> getMetadataTask = mDriveResourceClient.getMetadata(fileId.asDriveFile());
            getMetadataTask.addOnSuccessListener(this,
                    new OnSuccessListener<Metadata>() {

                        @Override
                        public void onSuccess(Metadata metadata) {
                            Restorer.setGDCopyDate(activity,metadata.getTitle());
                            asgBMade1.setText(getString(R.string.expT1)+" "+metadata.getTitle());
                        }
                    }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Restorer.setGDCopyDate(activity,"");
                    asgBMade1.setText(getString(R.string.expT1)+Restorer.getGDCopyDate(SyncGoogle.this));
                }
            });
        }else
        if (resultCode == RESULT_OK && requestCode == CHOOSE_FILE_REQUESTCODE) {
            // A null reply falls to the ChooseFileError toast. Otherwise a confirmation dialog
            // appears before anything is overwritten.
            if (data != null) {
                final Uri uri = data.getData();
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setTitle(R.string.sdrestoretitle);
                ad.setMessage(R.string.sdrestoretext);
                ad.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                    }
                });
                // The button labelled with R.string.ok is registered as the negative button and
                // runs the import. The button labelled with R.string.no cancels.
                ad.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        Log.d("sex", uri.toString());
                        // Imports the database from the content Uri the chooser returned. The
                        // dialog closes after the import call returns.
                        Restorer.importDatabse2(SyncGoogle.this, uri);
                        dialog.cancel();
                    }
                });
                ad.show();
            }else Utils.toast(this,getString(R.string.ChooseFileError));
        }
    }
    /**
     * Streams the chosen Drive file over the database file returned by Restorer.getFileOfDb,
     * replacing it once the whole file is read.
     */
    private void downloadFromDrive(DriveFile file) {
        // Opens the file read-only. In the continuation, task.getResult throws if the open failed,
        // which fails the chained task and reaches the empty failure listener.
        Task<DriveContents> openFileTask =
                Drive.getDriveResourceClient( this, googleSignInAccount).openFile(file, DriveFile.MODE_READ_ONLY);
         openFileTask.continueWithTask(new Continuation<DriveContents, Task<Void>>() {
            @Override
            public Task<Void> then(@NonNull Task<DriveContents> task) throws Exception {
                DriveContents contents = task.getResult();
                InputStream input = contents.getInputStream();
                OutputStream output;
                try {
                    File ddf = new File(Restorer.getFileOfDb(activity).toString());
                    // The copy goes to a side file that replaces the database only once it is
                    // complete, so a failed read leaves the old data in place.
                    File part = new File(ddf.getPath() + ".part");
                    output = new FileOutputStream(part);
                    try {
                        try {
                            // Uses a 4 KiB buffer, and read returns -1 at end of stream. Only the
                            // read count is written, so a short final chunk is copied exactly,
                            // with nothing added.
                            byte[] buffer = new byte[4 * 1024];
                            int read;

                            while ((read = input.read(buffer)) != -1) {
                                output.write(buffer, 0, read);
                            }

                            output.flush();
                        } finally {
                            // The stream is closed before the rename so that the side file is
                            // complete when it replaces the database.
                            output.close();
                        }
                        // A false result from renameTo becomes an exception. The catch then
                        // deletes the side file and shows gsReadFail instead of datarestored.
                        if (!part.renameTo(ddf)) throw new IOException("rename failed");
                        Utils.toast(activity, activity.getString(R.string.datarestored));
                    } catch (Exception e) {
                        e.printStackTrace();
                        part.delete();
                        Utils.toast(activity, activity.getString(R.string.gsReadFail));
                    }
                } catch (FileNotFoundException e) {
                    // Reached when the side file cannot be opened for writing. It is only logged,
                    // with no toast, and the database file is untouched.
                    e.printStackTrace();
                }finally {
                    // The Drive input stream is closed on every path, whether the copy succeeded
                    // or failed.
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }).addOnSuccessListener(this, new OnSuccessListener<Void>() {
            // Both listeners are empty, so any user feedback comes from the toasts inside the
            // continuation.
            @Override
            public void onSuccess(Void aVoid) {
            }
        })
        .addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });


    }

    /**
     * Opens the Drive open-file picker with default options. The picked file returns to
     * onActivityResult as REQUEST_CODE_SELECT.
     */
    private void uploadFileFromDrive() {
        Task<IntentSender> intentSenderTask = Drive.getDriveClient(this, googleSignInAccount).newOpenFileActivityIntentSender(
                new OpenFileActivityOptions.Builder().build());
        intentSenderTask.addOnSuccessListener(new OnSuccessListener<IntentSender>() {
            @Override
            public void onSuccess(IntentSender intentSender) {
                try {
                    activity.startIntentSenderForResult(
                            intentSender, REQUEST_CODE_SELECT, null, 0, 0, 0);
                }catch (IntentSender.SendIntentException e){
                    e.printStackTrace();
                }
            }
        });
    }
    private void createFileWithIntent() {
        DriveResourceClient mDriveResourceClient = Drive.getDriveResourceClient( this, googleSignInAccount );
        final DriveClient mDriveClient = Drive.getDriveClient( this , googleSignInAccount );

        // The current database bytes are written into new Drive contents before the create picker
        // opens, so the picker saves exactly those bytes. A failed write fails the task instead.
        final Task<DriveContents> createContentsTask = mDriveResourceClient.createContents();

        createContentsTask.continueWithTask( new Continuation<DriveContents, Task<IntentSender>>() {
            @Override
            public Task<IntentSender> then(@NonNull Task<DriveContents> task) throws Exception {
                DriveContents contents = task.getResult();
                OutputStream outputStream = contents.getOutputStream();
                // Restorer.getCurrentDB supplies the whole database as one byte array, written in
                // a single call.
                outputStream.write(Restorer.getCurrentDB(activity ));
                // The title joins app_name, " - ", the Utils.getDateLine result for the current
                // calendar, and .dbs. The MIME type is text/plain and the file is starred. After
                // creation, this title becomes the recorded Drive copy date.
                MetadataChangeSet metaChngSet = new MetadataChangeSet.Builder()
                        .setTitle(activity.getString(R.string.app_name)+" - "+Utils.getDateLine(Utils.getCalendar(""),"..")+".dbs")
                        .setMimeType("text/plain").setStarred(true).build();
                CreateFileActivityOptions createFileActivityOptions = new CreateFileActivityOptions.Builder() .setInitialDriveContents(contents) .setInitialMetadata(metaChngSet)
                        .build();
                // On success the returned sender launches the create picker under
                // REQUEST_CODE_CREATOR. A task failure or a SendIntentException shows
                // saveFileToDriveError.
                return mDriveClient.newCreateFileActivityIntentSender(createFileActivityOptions );
            }
        }).addOnSuccessListener( this, new OnSuccessListener<IntentSender>() {
            @Override
            public void onSuccess(IntentSender intentSender) {
                try {
                    startIntentSenderForResult(intentSender,REQUEST_CODE_CREATOR,null,0,0,0);
                }catch (IntentSender.SendIntentException e){
                    Utils.toast(activity,getString(R.string.saveFileToDriveError)); }}}).addOnFailureListener( this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.toast(activity,getString(R.string.saveFileToDriveError)); }});
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;

        // Up calls finish, so the reverse slide animation plays. Other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:               // Respond to the action bar's Up/Home button
                finish();
                status = true;
                break;

            default:
                status = super.onOptionsItemSelected(item);
        }

        return status;
    }
}
