// Part of the Google Drive replacement written for this app (not the real library): makes the
// equality filters a query is built from.
package com.google.android.gms.drive.query;

public class Filters {
    private Filters() {
    }

    public static <T> Filter eq(SearchableField<T> field, T value) {
        return new Filter(field.key, String.valueOf(value));
    }
}
