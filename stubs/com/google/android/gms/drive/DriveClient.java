// Part of the Google Drive replacement written for this app (not the real library): the two
// pickers. Each returns the IntentSender of a PendingIntent for an Intent with an action of this
// replacement's own, for the host to answer as the picker would; the Intent carries, under
// OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID, the DriveId the picker would hand back.
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.Properties;

public class DriveClient {
    public static final String ACTION_OPEN_FILE = "com.google.android.gms.drive.replacement.OPEN_FILE";
    public static final String ACTION_CREATE_FILE = "com.google.android.gms.drive.replacement.CREATE_FILE";

    private final Context context;
    private final DriveStore store;

    DriveClient(Context context) {
        this.context = context.getApplicationContext();
        store = new DriveStore(context);
    }

    /**
     * The picker shows the user's files, not the hidden app folder; the newest of them that is
     * not trashed is the one it hands back. With none, the Intent carries no DriveId.
     */
    public Task<IntentSender> newOpenFileActivityIntentSender(OpenFileActivityOptions options) {
        Intent intent = new Intent(ACTION_OPEN_FILE);
        try {
            for (DriveId driveId : store.ids()) {
                Properties properties = store.properties(driveId);
                if (!DriveStore.APP_FOLDER.equals(properties.getProperty("parent"))
                        && !Boolean.parseBoolean(properties.getProperty("trashed")))
                    intent.putExtra(OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID, driveId);
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(sender(intent));
    }

    /**
     * Stores the new file in the root folder from the initial contents and metadata at once.
     */
    public Task<IntentSender> newCreateFileActivityIntentSender(CreateFileActivityOptions options) {
        try {
            DriveId driveId = store.create(DriveStore.ROOT_FOLDER, options.metadata, options.contents.written.toByteArray());
            Intent intent = new Intent(ACTION_CREATE_FILE);
            intent.putExtra(OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID, driveId);
            return Tasks.forResult(sender(intent));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private IntentSender sender(Intent intent) {
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender();
    }
}
