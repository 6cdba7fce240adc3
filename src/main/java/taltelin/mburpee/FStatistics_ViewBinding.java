/*
 * Fills FStatistics's view fields from a root view by id and wires the chart's previous and next
 * arrows to target.onViewClicked through debounced listeners. The constructor does all lookups at
 * once, and unbind reverses them by nulling each field and detaching both listeners. The two arrow
 * views are kept in their own fields so unbind can still reach them after the target's fields are
 * cleared.
 */
package taltelin.mburpee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;

public class FStatistics_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as cleared.
   */
  private FStatistics target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View fsChartPrevView;

  private View fsChartNextView;

  @UiThread
  public FStatistics_ViewBinding(final FStatistics target, View source) {
    this.target = target;

    View view;
    target.fsTotal = Utils.findRequiredViewAsType(source, R.id.fsTotal, "field 'fsTotal'", TextView.class);
    target.fsTotalTime = Utils.findRequiredViewAsType(source, R.id.fsTotalTime, "field 'fsTotalTime'", TextView.class);
    target.fsDay = Utils.findRequiredViewAsType(source, R.id.fsDay, "field 'fsDay'", TextView.class);
    target.fsMon = Utils.findRequiredViewAsType(source, R.id.fsMon, "field 'fsMon'", TextView.class);
    target.fsAvgWorkout = Utils.findRequiredViewAsType(source, R.id.fsAvgWorkout, "field 'fsAvgWorkout'", TextView.class);
    target.fsCal = Utils.findRequiredViewAsType(source, R.id.fsCal, "field 'fsCal'", TextView.class);
    target.fsChart = Utils.findRequiredViewAsType(source, R.id.fsChart, "field 'fsChart'", BarChart.class);
    // Required lookups throw an IllegalStateException naming the field when the layout lacks the
    // id, so a missing view fails at bind time.
    view = Utils.findRequiredView(source, R.id.fsChartPrev, "field 'fsChartPrev' and method 'onViewClicked'");
    target.fsChartPrev = Utils.castView(view, R.id.fsChartPrev, "field 'fsChartPrev'", ImageView.class);
    fsChartPrevView = view;
    // The debouncing listener drops rapid repeat clicks; both arrows call the same target method
    // with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.fsChartPeriod = Utils.findRequiredViewAsType(source, R.id.fsChartPeriod, "field 'fsChartPeriod'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fsChartNext, "field 'fsChartNext' and method 'onViewClicked'");
    target.fsChartNext = Utils.castView(view, R.id.fsChartNext, "field 'fsChartNext'", ImageView.class);
    fsChartNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.fsChartDataL = Utils.findRequiredViewAsType(source, R.id.fsChartDataL, "field 'fsChartDataL'", LinearLayout.class);
    target.fsChartND = Utils.findRequiredViewAsType(source, R.id.fsChartND, "field 'fsChartND'", LinearLayout.class);
    target.fsi1 = Utils.findRequiredViewAsType(source, R.id.fsi1, "field 'fsi1'", ImageView.class);
    target.fsi2 = Utils.findRequiredViewAsType(source, R.id.fsi2, "field 'fsi2'", ImageView.class);
    target.fsi3 = Utils.findRequiredViewAsType(source, R.id.fsi3, "field 'fsi3'", ImageView.class);
    target.fsi4 = Utils.findRequiredViewAsType(source, R.id.fsi4, "field 'fsi4'", ImageView.class);
    target.fsi5 = Utils.findRequiredViewAsType(source, R.id.fsi5, "field 'fsi5'", ImageView.class);
    target.fsi6 = Utils.findRequiredViewAsType(source, R.id.fsi6, "field 'fsi6'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FStatistics target = this.target;
    // A second unbind throws, since the first call nulls target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fsTotal = null;
    target.fsTotalTime = null;
    target.fsDay = null;
    target.fsMon = null;
    target.fsAvgWorkout = null;
    target.fsCal = null;
    target.fsChart = null;
    target.fsChartPrev = null;
    target.fsChartPeriod = null;
    target.fsChartNext = null;
    target.fsChartDataL = null;
    target.fsChartND = null;
    target.fsi1 = null;
    target.fsi2 = null;
    target.fsi3 = null;
    target.fsi4 = null;
    target.fsi5 = null;
    target.fsi6 = null;

    // Removing the listeners drops the anonymous classes that captured target, so the arrows no
    // longer reach the fragment.
    fsChartPrevView.setOnClickListener(null);
    fsChartPrevView = null;
    fsChartNextView.setOnClickListener(null);
    fsChartNextView = null;
  }
}
