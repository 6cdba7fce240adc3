// Part of the Google Fit replacement written for this app (not the real library): one reading
// over a time interval (kept in milliseconds), with a value per field.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DataPoint {
    private long startTimeMillis;
    private long endTimeMillis;
    private final Map<Field, Value> values = new HashMap<>();

    DataPoint() {
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        startTimeMillis = timeUnit.toMillis(startTime);
        endTimeMillis = timeUnit.toMillis(endTime);
        return this;
    }

    public Value getValue(Field field) {
        Value value = values.get(field);
        if (value == null) {
            value = new Value();
            values.put(field, value);
        }
        return value;
    }
}
