// Stand-in for MPAndroidChart's IValueFormatter, written for this app (the library is not
// available here). Only the member FStatistics uses.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {

    /**
     * Returns the label drawn above a bar.
     */
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
