// Part of the Google Drive replacement written for this app (not the real library): reads,
// writes, creates and finds the files kept by DriveStore. Every call finishes before it returns;
// the listeners of the real Task it hands back run on the main thread as in the library.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DriveResourceClient {
    private final DriveStore store;

    DriveResourceClient(Context context) {
        store = new DriveStore(context);
    }

    public Task<DriveContents> createContents() {
        return Tasks.forResult(new DriveContents(null, null));
    }

    /**
     * Read-only contents hold the stored bytes; write-only ones start empty and replace the file
     * on commitContents.
     */
    public Task<DriveContents> openFile(DriveFile file, int openMode) {
        if (openMode != DriveFile.MODE_READ_ONLY)
            return Tasks.forResult(new DriveContents(file.driveId, null));
        try {
            InputStream in = new FileInputStream(store.dataFile(file.driveId));
            try {
                return Tasks.forResult(new DriveContents(file.driveId, new ByteArrayInputStream(DriveStore.readAll(in))));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> commitContents(DriveContents contents, MetadataChangeSet changeSet) {
        try {
            store.update(contents.driveId, contents.written.toByteArray(), changeSet);
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        try {
            return Tasks.forResult(store.create(parent.folderId, changeSet, contents.written.toByteArray()).asDriveFile());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveFolder> getAppFolder() {
        return Tasks.forResult(new DriveFolder(DriveStore.APP_FOLDER));
    }

    public Task<Metadata> getMetadata(DriveFile file) {
        try {
            return Tasks.forResult(new Metadata(file.driveId, store.properties(file.driveId).getProperty("title")));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Every stored file, in any folder, that matches all the query's filters; oldest first.
     */
    public Task<MetadataBuffer> query(Query query) {
        List<Metadata> found = new ArrayList<>();
        try {
            for (DriveId driveId : store.ids()) {
                Properties properties = store.properties(driveId);
                if (query.matches(properties)) found.add(new Metadata(driveId, properties.getProperty("title")));
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new MetadataBuffer(found));
    }
}
