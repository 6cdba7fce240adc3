// Part of the Google Drive replacement written for this app (not the real library): the files a
// query found, oldest first. get past the end throws, as an empty result does in the library.
package com.google.android.gms.drive;

import java.util.List;

public class MetadataBuffer {
    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    public Metadata get(int index) {
        return items.get(index);
    }
}
