// Part of the Google Drive replacement written for this app (not the real library): metadata to
// set on a file; unset fields leave the stored value alone.
package com.google.android.gms.drive;

import java.util.Date;

public class MetadataChangeSet {
    final String title;
    final String mimeType;
    final Boolean starred;
    final Date lastViewedByMe;

    private MetadataChangeSet(Builder builder) {
        title = builder.title;
        mimeType = builder.mimeType;
        starred = builder.starred;
        lastViewedByMe = builder.lastViewedByMe;
    }

    public static class Builder {
        private String title;
        private String mimeType;
        private Boolean starred;
        private Date lastViewedByMe;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setStarred(boolean starred) {
            this.starred = starred;
            return this;
        }

        public Builder setLastViewedByMeDate(Date date) {
            this.lastViewedByMe = date;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(this);
        }
    }
}
