// Part of the Google Drive replacement written for this app (not the real library): a handle to
// a folder; only the app folder is ever handed out.
package com.google.android.gms.drive;

public class DriveFolder {
    final String folderId;

    DriveFolder(String folderId) {
        this.folderId = folderId;
    }
}
