// Stand-in for MPAndroidChart's Description, written for this app (the library is not available
// here). The app only passes null to BarChart.setDescription, so it holds nothing.
package com.github.mikephil.charting.components;

public class Description {
}
