// Stand-in for MPAndroidChart's BarChart, written for this app (the library is not available
// here): a View that keeps its data, axes and legend and draws the bars with plain Canvas calls.
// The bar labels come from the data set's IValueFormatter, the axis labels from each axis's
// IAxisValueFormatter.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Extends View, while the library's BarChart descends from ViewGroup and takes touch input for
 * dragging, zooming and highlighting; this one reacts to no touch at all.
 */
public class BarChart extends View {
    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // the area the bars are drawn in and the value ranges it shows, set in onDraw
    private final RectF content = new RectF();
    private float xMin, xSpan, yMin, yRange;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    /**
     * Drops the data; nothing is drawn until the next setData.
     */
    public void clear() {
        data = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The description is kept but never drawn in onDraw, unlike the library, which draws the
     * description text in a corner of the chart when it is enabled.
     */
    public void setDescription(Description description) {
        this.description = description;
    }

    /**
     * The bars are drawn at once: there is no animation here.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing at all is drawn here, unlike the library, which shows a no-data
        // message in the middle of the chart.
        if (data == null) return;
        // Only the data set at index 0 is drawn, while the library draws every data set that
        // BarData holds.
        BarDataSet set = data.getDataSetByIndex(0);
        if (set.getEntryCount() == 0) return;
        float density = getResources().getDisplayMetrics().density;
        float gap = 4 * density;
        float textSize = 12 * density;
        float valueTextSize = set.getValueTextSize() * density;

        // one slot of width 1 per x value; the y range runs from the left axis minimum to the
        // first label step at or above the highest bar
        xMin = set.getEntryForIndex(0).getX();
        float xMax = xMin;
        yMin = axisLeft.getAxisMinimum();
        float yMax = yMin;
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yMax = Math.max(yMax, e.getY());
        }
        xSpan = xMax - xMin + 1;
        float step = yStep(yMax - yMin, axisLeft.getGranularity());
        int ticks = Math.max(1, (int) Math.ceil((yMax - yMin) / step));
        yRange = ticks * step;

        // room for the axis labels, the legend and the value label of the highest bar
        YAxis[] yAxes = {axisLeft, axisRight};
        float[] yLabelWidth = new float[2];
        paint.setTextSize(textSize);
        for (int a = 0; a < 2; a++) {
            IAxisValueFormatter f = yAxes[a].getValueFormatter();
            if (!yAxes[a].isEnabled() || f == null) continue;
            for (int k = 0; k <= ticks; k++)
                yLabelWidth[a] = Math.max(yLabelWidth[a], paint.measureText(f.getFormattedValue(yMin + k * step, yAxes[a])) + gap);
        }
        float top = getPaddingTop() + gap;
        float bottom = getHeight() - getPaddingBottom() - gap;
        if (legend.isEnabled()) bottom -= textSize + gap;
        float xLabelBaseline = 0;
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                xLabelBaseline = bottom;
                bottom -= textSize + gap;
            } else {
                top += textSize;
                xLabelBaseline = top;
                top += gap;
            }
        }
        top += valueTextSize + gap;
        content.set(getPaddingLeft() + gap + yLabelWidth[0], top,
                getWidth() - getPaddingRight() - gap - yLabelWidth[1], bottom);
        if (content.width() <= 0 || content.height() <= 0) return;

        // y axes: grid lines, labels and axis lines
        for (int a = 0; a < 2; a++) {
            YAxis axis = yAxes[a];
            if (!axis.isEnabled()) continue;
            for (int k = 0; k <= ticks; k++) {
                float y = py(yMin + k * step);
                if (axis.isDrawGridLinesEnabled()) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setPathEffect(axis.getGridDashPathEffect());
                    paint.setColor(axis.getGridColor());
                    canvas.drawLine(content.left, y, content.right, y, paint);
                    paint.setPathEffect(null);
                }
                if (axis.getValueFormatter() != null) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(axis.getTextColor());
                    paint.setTextAlign(a == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    canvas.drawText(axis.getValueFormatter().getFormattedValue(yMin + k * step, axis),
                            a == 0 ? content.left - gap : content.right + gap, y + textSize / 3, paint);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(axis.getAxisLineColor());
            float x = a == 0 ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }

        // x axis: one label per granularity step, every n-th of them when they would overlap
        if (xAxis.isEnabled()) {
            float g = Math.max(1f, xAxis.getGranularity());
            int count = (int) ((xMax - xMin) / g) + 1;
            String[] labels = new String[count];
            float widest = 0;
            for (int i = 0; i < count; i++) {
                labels[i] = xAxis.getValueFormatter() == null ? "" : xAxis.getValueFormatter().getFormattedValue(xMin + i * g, xAxis);
                widest = Math.max(widest, paint.measureText(labels[i]));
            }
            int every = Math.max(1, (int) Math.ceil((widest + gap) * count / content.width()));
            for (int i = 0; i < count; i += every) {
                float x = px(xMin + i * g);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setPathEffect(xAxis.getGridDashPathEffect());
                    paint.setColor(xAxis.getGridColor());
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                    paint.setPathEffect(null);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(xAxis.getTextColor());
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(labels[i], x, xLabelBaseline, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(xAxis.getAxisLineColor());
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }

        // bars, each with its value label above it
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(valueTextSize);
        IValueFormatter valueFormatter = set.getValueFormatter();
        float half = data.getBarWidth() / 2;
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            paint.setColor(set.getColor());
            canvas.drawRect(px(e.getX() - half), py(e.getY()), px(e.getX() + half), content.bottom, paint);
            if (valueFormatter != null) {
                paint.setColor(set.getValueTextColor());
                canvas.drawText(valueFormatter.getFormattedValue(e.getY(), e, 0, viewPortHandler),
                        px(e.getX()), py(e.getY()) - gap, paint);
            }
        }

        // legend: a square in the data set's colour and its label
        if (legend.isEnabled()) {
            float y = getHeight() - getPaddingBottom() - gap;
            paint.setColor(set.getColor());
            canvas.drawRect(content.left, y - textSize, content.left + textSize, y, paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel(), content.left + textSize + gap, y, paint);
        }
    }

    private float px(float x) {
        return content.left + (x - xMin + 0.5f) / xSpan * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yMin) / yRange * content.height();
    }

    /**
     * A label step of 1, 2 or 5 times a power of ten that gives about five steps over range, and
     * at least granularity.
     */
    private static float yStep(float range, float granularity) {
        if (range <= 0) return Math.max(granularity, 1f);
        double raw = range / 5;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        double nice = n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10;
        return Math.max((float) (nice * magnitude), granularity);
    }
}
