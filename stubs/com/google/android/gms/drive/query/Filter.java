// Part of the Google Drive replacement written for this app (not the real library): one
// condition of a query, a stored property equal to a value.
package com.google.android.gms.drive.query;

public class Filter {
    final String key;
    final String value;

    Filter(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
