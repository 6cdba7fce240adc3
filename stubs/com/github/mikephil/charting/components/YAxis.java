// Stand-in for MPAndroidChart's YAxis, written for this app (the library is not available here).
// BarChart has a left and a right one.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
