// Part of the Google Fit replacement written for this app (not the real library): the activity
// names the app uses.
package com.google.android.gms.fitness;

public class FitnessActivities {
    public static final String OTHER = "other";

    private FitnessActivities() {
    }
}
