// Part of the Google Drive replacement written for this app (not the real library): options of
// the open picker (none are used) and the extra under which a picker result carries the DriveId.
package com.google.android.gms.drive;

public class OpenFileActivityOptions {
    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

    private OpenFileActivityOptions() {
    }

    public static class Builder {
        public OpenFileActivityOptions build() {
            return new OpenFileActivityOptions();
        }
    }
}
