/*
 * Sends the statistics text to one Drive file named burpeesstat.txt and loads that file back into
 * the local database. The work is chosen either by two preference flags or by a mode passed to the
 * constructor. A download runs readFile, then readDriveFile, imports the text, serializes the
 * database again and carries on into the upload path. An upload runs checkHasFile, then
 * rewriteFile or createFile. The steps share write, sqlDB and helper; the ending handlers call
 * closeSync, and the null database it leaves makes later isDBOn checks skip database work.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.R;

/**
 * Keeps the statistics text in step with one Drive file. Work starts in the constructor and runs
 * as chained tasks. The database opened here stays open until a final success or failure handler
 * calls closeSync, or is closed at once when there is nothing to send.
 */
public class MGoogleSync {
    private final GoogleSignInAccount googleSignInAccount;
    private final Activity activity;
    /**
     * Used by checkHasFile, rewriteFile, createFile and readDriveFile; readFile builds its own
     * client from the same activity and account.
     */
    final DriveResourceClient mDriveResourceClient;
    /**
     * Text from DataSync.writeStatistics that rewriteFile and createFile upload; when it is null
     * or empty the constructors close the database instead of starting an upload.
     */
    private String write = "";
    PDBHelper helper = null;
    /**
     * Opened by the constructors and used by every step; closeSync sets it and helper to null,
     * which isDBOn reads as closed.
     */
    SQLiteDatabase sqlDB = null;
    /**
     * -1 for the flag-driven constructor, 1 for a manual upload and 2 for a manual download;
     * toasts appear only when the value matches the operation, so flag-driven runs show none and
     * the upload that follows a manual download shows none either.
     */
    private final int typeWork;
    /**
     * Both queries search by this title and createFile sets it, so a file created by one run is
     * found by the next.
     */
    private static final String STAT_FILE_NAME = "burpeesstat.txt";

    /**
     * Flag-driven entry: a pending download is handled first, and readDriveFile then uploads the
     * refreshed statistics itself, clearing the update flag on success. With neither flag set, or
     * with empty statistics, the database is closed at once.
     */
    public MGoogleSync(Activity activity, GoogleSignInAccount googleSignInAccount) {
        this.activity = activity;
        this.googleSignInAccount = googleSignInAccount;
        helper = new PDBHelper(activity);
        sqlDB = helper.getReadableDatabase();
        mDriveResourceClient = Drive.getDriveResourceClient(activity, googleSignInAccount);
        typeWork = -1;
        if (getSyncGDNeedGet(activity)) {
            readFile();
        } else {
            if (getSyncGDNeedUpdate(activity)) {
                if (isDBOn()) {
                    try {
                        write = DataSync.writeStatistics(activity, sqlDB);
                    } catch (Exception ex) {
                        return;
                    }
                }
                if (write != null && !write.equals("")) {
                    checkHasFile();
                } else closeSync();
            } else closeSync();
        }
    }
    /**
     * Manual entry that ignores the preference flags: 2 downloads and then uploads through
     * readDriveFile, 1 only uploads, and any other value starts no task.
     */
    public MGoogleSync(Activity activity, GoogleSignInAccount googleSignInAccount, int typeWork) {
        this.activity = activity;
        this.googleSignInAccount = googleSignInAccount;
        helper = new PDBHelper(activity);
        this.typeWork = typeWork;
        sqlDB = helper.getReadableDatabase();
        mDriveResourceClient = Drive.getDriveResourceClient(activity, googleSignInAccount);
        if (typeWork == 2) {
            readFile();
        } else if (typeWork == 1) {
            if (isDBOn()) {
                try {
                    write = DataSync.writeStatistics(activity, sqlDB);
                } catch (Exception ex) {
                    return;
                }
            }
            if (write != null && !write.equals("")) {
                checkHasFile();
            } else closeSync();
        }
    }



    /**
     * The instance is not returned; the anonymous listeners keep a reference to it while its tasks
     * are pending.
     */
    public static void init(Activity activity, GoogleSignInAccount googleSignInAccount) {
        new MGoogleSync(activity, googleSignInAccount);
    }

    /**
     * Errors while closing are ignored. After the fields are null a repeat call throws
     * NullPointerException inside the try, which is caught, so several handlers may reach this
     * without harm.
     */
    private void closeSync() {
        try {
            sqlDB.close();
            helper.close();
        } catch (Exception e) {

        }
        sqlDB = null;
        helper = null;
    }
    private boolean isDBOn() {
        return sqlDB != null;
    }
    /**
     * Only the first non-trashed match is used. No match, an exception while reading the buffer,
     * or a failed query all lead to createFile, so an upload is attempted in every case.
     */
    private void checkHasFile() {
        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, STAT_FILE_NAME))
                .addFilter(Filters.eq(SearchableField.TRASHED, false))
                .build();
        mDriveResourceClient.query(query).addOnSuccessListener(activity,
                new OnSuccessListener<MetadataBuffer>() {
                    @Override
                    public void onSuccess(MetadataBuffer metadataBuffer) {
                        try {
                            if (metadataBuffer.get(0) != null) {
                                Metadata metadata = metadataBuffer.get(0);
                                DriveFile file = metadata.getDriveId().asDriveFile();
                                rewriteFile(file);
                            } else {
                                createFile();
                            }
                        } catch (Exception ex) {
                            createFile();
                        }
                    }
                }
        ).addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                createFile();
            }
        });
    }

    /**
     * Opening write-only replaces the file's contents with write; the commit then unstars the file
     * and stamps the last-viewed date. A failed stream write is swallowed so the commit still
     * runs. Success clears the update flag; failure leaves it set, so the flag-driven constructor
     * will try again.
     */
    private void rewriteFile(DriveFile file) {
        Task<DriveContents> openTask = mDriveResourceClient.openFile(file, DriveFile.MODE_WRITE_ONLY);
        openTask.continueWithTask(new Continuation<DriveContents, Task<Void>>() {
            @Override
            public Task<Void> then(@NonNull Task<DriveContents> task) throws Exception {
                DriveContents driveContents = task.getResult();

                try {
                    OutputStream outputStream = driveContents.getOutputStream();
                    outputStream.write(write.getBytes());
                    outputStream.close();

                } catch (Exception ex) {}

                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setStarred(false)
                        .setLastViewedByMeDate(new Date())
                        .build();

                Task<Void> commitTask = mDriveResourceClient.commitContents(driveContents, changeSet);
                return commitTask;
            }
        }).addOnSuccessListener(activity, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                closeSync();
                setSyncGDNeedUpdate(activity,false);
                if (typeWork == 1) Utils.toast(activity, activity.getString(R.string.gsLoadOk));
            }
        }).addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
               closeSync ();
            }
        });
    }

    /**
     * The app folder and an empty contents object are requested together, and whenAll makes both
     * results ready before then reads them. If either failed, getResult throws, the chain fails
     * and the failure listener closes the database. The title set here is what both queries look
     * for.
     */
    private void createFile() {
        final Task<DriveFolder> rootFolderTask = mDriveResourceClient.getAppFolder();

        final Task<DriveContents> createContentsTask = mDriveResourceClient.createContents();
        Tasks.whenAll(rootFolderTask, createContentsTask)
                .continueWithTask(new Continuation<Void, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(@NonNull Task<Void> task) throws Exception {
                        DriveFolder parent = rootFolderTask.getResult();
                        DriveContents contents = createContentsTask.getResult();


                        try {
                            OutputStream outputStream = contents.getOutputStream();
                            outputStream.write(write.getBytes());
                        } catch (Exception ex) {}

                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle(STAT_FILE_NAME)
                                .setMimeType("text/plain")
                                .setStarred(false)
                                .build();

                        return mDriveResourceClient.createFile(parent, changeSet, contents);
                    }
                })
                .addOnSuccessListener(activity,
                        new OnSuccessListener<DriveFile>() {
                            @Override
                            public void onSuccess(DriveFile driveFile) {
                                closeSync ();
                                if (typeWork == 1) Utils.toast(activity, activity.getString(R.string.gsLoadOk));
                                setSyncGDNeedUpdate(activity,false);
                            }
                        })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        closeSync ();
                    }
                });
    }
    /**
     * No match, an error reading the first result and a failed query end alike: a failure toast
     * for a manual download, then closeSync.
     */
    public void readFile() {
        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, STAT_FILE_NAME))
                .addFilter(Filters.eq(SearchableField.TRASHED, false))
                .build();
        DriveResourceClient mDriveResourceClient = Drive.getDriveResourceClient(activity, googleSignInAccount);
        mDriveResourceClient.query(query).addOnSuccessListener(activity,
                new OnSuccessListener<MetadataBuffer>() {
                    @Override
                    public void onSuccess(MetadataBuffer metadataBuffer) {
                        try {
                            DriveFile file = metadataBuffer.get(0).getDriveId().asDriveFile();
                            readDriveFile(file);
                        } catch (Exception ex) {
                            if (typeWork == 2) Utils.toast(activity, activity.getString(R.string.gsReadFail));
                            closeSync();
                        }
                    }
                }
        ).addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (typeWork == 2) Utils.toast(activity, activity.getString(R.string.gsReadFail));
                closeSync();
            }
        });
    }
    private void readDriveFile(DriveFile file) {
        Task<DriveContents> openTask = mDriveResourceClient.openFile(file, DriveFile.MODE_READ_ONLY);
        openTask.continueWithTask(new Continuation<DriveContents, Task<Void>>() {
            @Override
            public Task<Void> then(@NonNull Task<DriveContents> task) throws Exception {
                DriveContents driveContents = task.getResult();
                try {
                    InputStream inputStream = driveContents.getInputStream();
                    ByteArrayOutputStream result = new ByteArrayOutputStream();
                    // Reads the whole file into memory in 1024-byte chunks and decodes it as
                    // UTF-8.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        result.write(buffer, 0, length);
                    }
                    String readData = result.toString("UTF-8");
                    // The get flag is cleared once the file is read, even when it is empty, so an
                    // empty file is not fetched again by the flag-driven constructor.
                    setSyncGDNeedGet(activity, false);
                    if (readData != null && !readData.equals("")) {
                        setDataForDB(readData);
                        if (typeWork == 2) Utils.toast(activity, activity.getString(R.string.gsReadOk));
                    } else {
                        if (typeWork == 2)Utils.toast(activity, activity.getString(R.string.gsReadFail));

                    }
                    // The database is serialized again and sent back through checkHasFile, so
                    // Drive holds what the database contains after the import. This is skipped if
                    // the database is already closed.
                    if (isDBOn()) {
                        write = DataSync.writeStatistics(activity, sqlDB);
                        if (write != null && !write.equals("")) {
                            checkHasFile();
                        } else closeSync();
                    }
                } catch (Exception ex) {
                    // Any read, import or serialization error ends the run by closing the
                    // database.
                    closeSync();
                }
                return null;
            }
        }).addOnSuccessListener(activity, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        }).addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                closeSync();
            }
        });
    }
    /**
     * Does nothing once closeSync has run, since sqlDB is then null.
     */
    private void setDataForDB(String data) {
        //Добавление данных в базу.
        if (isDBOn()) DataSyncGet.init(activity, data, sqlDB);
    }




    public static boolean isSyncDbGlobalOn(Activity activity) {
        // Stored in mypref under isSyncDbGlobalOn; false when never written.
        return activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean("isSyncDbGlobalOn", false);
    }
    public static void setSyncDbGlobalOn(Activity activity, boolean isOn) {
        activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("isSyncDbGlobalOn", isOn).commit();
    }

    //Сохранить в ГД (загрузить данные)
    public static void setSyncGDNeedUpdate(Activity activity, boolean isOn) {
        // commit writes synchronously, so the flag is stored before the caller goes on; the key
        // string is the same one getSyncGDNeedUpdate reads.
        activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("setSyncGDNeedUpdate", isOn).commit();
    }

    public static boolean getSyncGDNeedUpdate(Activity activity) {
        // False when never written, so without an earlier set call the flag-driven constructor
        // starts no upload.
        return activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean("setSyncGDNeedUpdate", false);
    }

    //Получить данные из ГД
    public static void setSyncGDNeedGet(Activity activity, boolean isOn) {
        // Cleared by readDriveFile as soon as the file content has been read.
        activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("setSyncGDNeedGet", isOn).commit();
    }

    public static boolean getSyncGDNeedGet(Activity activity) {
        // False when never written; when true the flag-driven constructor downloads before
        // anything else.
        return activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean("setSyncGDNeedGet", false);
    }

}
