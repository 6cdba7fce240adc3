// Part of the Google Drive replacement written for this app (not the real library): a handle to
// one stored file.
package com.google.android.gms.drive;

public class DriveFile {
    public static final int MODE_READ_ONLY = 268435456;
    public static final int MODE_WRITE_ONLY = 536870912;

    final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }
}
