// Part of the Google Fit replacement written for this app (not the real library): the data
// types the app records, by name.
package com.google.android.gms.fitness.data;

public final class DataType {
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended");
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment");

    private final String name;

    private DataType(String name) {
        this.name = name;
    }
}
