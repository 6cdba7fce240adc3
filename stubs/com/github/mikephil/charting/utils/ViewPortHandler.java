// Stand-in for MPAndroidChart's ViewPortHandler, written for this app (the library is not
// available here). BarChart hands one to the value formatter; it holds nothing here.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
