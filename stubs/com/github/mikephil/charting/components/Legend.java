// Stand-in for MPAndroidChart's Legend, written for this app (the library is not available
// here): when enabled, BarChart draws the data set's colour and label below the chart.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
