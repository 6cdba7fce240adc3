// Part of the Google Fit replacement written for this app (not the real library): a workout
// session; times are kept in milliseconds.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * Holds what the builder set, with every time kept in milliseconds. build checks nothing here,
 * unlike Google Fit, whose build throws when no start time is set or when the end time is not
 * later than the start.
 */
public class Session {
    private final String name;
    private final String description;
    private final String identifier;
    private final String activity;
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final long activeTimeMillis;

    private Session(Builder builder) {
        name = builder.name;
        description = builder.description;
        identifier = builder.identifier;
        activity = builder.activity;
        startTimeMillis = builder.startTimeMillis;
        endTimeMillis = builder.endTimeMillis;
        activeTimeMillis = builder.activeTimeMillis;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endTimeMillis, TimeUnit.MILLISECONDS);
    }

    public static class Builder {
        private String name;
        private String description;
        private String identifier;
        private String activity;
        private long startTimeMillis;
        private long endTimeMillis;
        private long activeTimeMillis;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder setActivity(String activity) {
            this.activity = activity;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit timeUnit) {
            startTimeMillis = timeUnit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit timeUnit) {
            endTimeMillis = timeUnit.toMillis(time);
            return this;
        }

        public Builder setActiveTime(long time, TimeUnit timeUnit) {
            activeTimeMillis = timeUnit.toMillis(time);
            return this;
        }

        public Session build() {
            return new Session(this);
        }
    }
}
