// Part of the Google Drive replacement written for this app (not the real library): the
// contents of a file opened for reading, or a buffer to be committed or created.
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
    /** Null for contents made by createContents. */
    final DriveId driveId;
    private final InputStream inputStream;
    final ByteArrayOutputStream written = new ByteArrayOutputStream();

    DriveContents(DriveId driveId, InputStream inputStream) {
        this.driveId = driveId;
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return written;
    }
}
