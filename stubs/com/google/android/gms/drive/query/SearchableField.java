// Part of the Google Drive replacement written for this app (not the real library): the
// metadata fields a query can filter on, each naming its key in the stored properties.
package com.google.android.gms.drive.query;

public final class SearchableField<T> {
    public static final SearchableField<String> TITLE = new SearchableField<>("title");
    public static final SearchableField<Boolean> TRASHED = new SearchableField<>("trashed");

    final String key;

    private SearchableField(String key) {
        this.key = key;
    }
}
