// Part of the Google Drive replacement written for this app (not the real library): the initial
// contents and metadata of the file the create picker makes.
package com.google.android.gms.drive;

public class CreateFileActivityOptions {
    final DriveContents contents;
    final MetadataChangeSet metadata;

    private CreateFileActivityOptions(Builder builder) {
        contents = builder.contents;
        metadata = builder.metadata;
    }

    public static class Builder {
        private DriveContents contents;
        private MetadataChangeSet metadata;

        public Builder setInitialDriveContents(DriveContents contents) {
            this.contents = contents;
            return this;
        }

        public Builder setInitialMetadata(MetadataChangeSet metadata) {
            this.metadata = metadata;
            return this;
        }

        public CreateFileActivityOptions build() {
            return new CreateFileActivityOptions(this);
        }
    }
}
