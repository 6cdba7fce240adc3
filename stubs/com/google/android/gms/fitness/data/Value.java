// Part of the Google Fit replacement written for this app (not the real library): the value of
// one field of a data point.
package com.google.android.gms.fitness.data;

public class Value {
    private float floatValue;
    private String activity;

    Value() {
    }

    public void setFloat(float value) {
        floatValue = value;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public float asFloat() {
        return floatValue;
    }
}
