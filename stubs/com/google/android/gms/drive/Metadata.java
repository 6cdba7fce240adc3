// Part of the Google Drive replacement written for this app (not the real library): what a
// query or getMetadata reports about one stored file.
package com.google.android.gms.drive;

public class Metadata {
    private final DriveId driveId;
    private final String title;

    Metadata(DriveId driveId, String title) {
        this.driveId = driveId;
        this.title = title;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return title;
    }
}
