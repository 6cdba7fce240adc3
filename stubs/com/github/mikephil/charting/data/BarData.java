// Stand-in for MPAndroidChart's BarData, written for this app (the library is not available
// here): the data set a BarChart draws and the bar width.
package com.github.mikephil.charting.data;

public class BarData {
    private final BarDataSet dataSet;
    // in x units: 1 is the distance between two neighbouring bars
    private float barWidth = 0.85f;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /**
     * Only one data set is kept, at index 0.
     */
    public BarDataSet getDataSetByIndex(int index) {
        return index == 0 ? dataSet : null;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
