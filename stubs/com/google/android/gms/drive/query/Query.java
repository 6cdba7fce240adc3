// Part of the Google Drive replacement written for this app (not the real library): a query is
// the filters that must all hold.
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Query {
    private final List<Filter> filters;

    private Query(List<Filter> filters) {
        this.filters = filters;
    }

    /**
     * Used by the replacement's DriveResourceClient on each file's stored properties.
     */
    public boolean matches(Properties properties) {
        for (Filter filter : filters) {
            if (!filter.value.equals(properties.getProperty(filter.key))) return false;
        }
        return true;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(filters);
        }
    }
}
