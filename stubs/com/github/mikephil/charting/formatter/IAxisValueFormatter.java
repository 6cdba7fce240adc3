// Stand-in for MPAndroidChart's IAxisValueFormatter, written for this app (the library is not
// available here). Only the member FStatistics uses.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    /**
     * Returns the label drawn for an axis value.
     */
    String getFormattedValue(float value, AxisBase axis);
}
