/*
 * Wires WorkoutRecord to its layout. The constructor looks up each view by id, fills the
 * activity's five view fields, and puts a debouncing click listener on four buttons, each passing
 * the clicked view to target.onViewClicked. The four button views are kept here only so unbind can
 * take their listeners off again. unbind clears the fields and listeners and may run once per
 * binding.
 */
package taltelin.mburpee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds WorkoutRecord's views by id and routes its four buttons to onViewClicked.
 */
public class WorkoutRecord_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private WorkoutRecord target;

  /**
   * Held only so unbind can reach these views after the activity's fields are gone.
   */
  private View plusView;
  private View finishView;
  private View minusView;
  private View doneStepView;

  @UiThread
  public WorkoutRecord_ViewBinding(final WorkoutRecord target) {
    // Searches the window's whole decor view, so the activity must have set its content view
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkoutRecord_ViewBinding(final WorkoutRecord target, View source) {
    this.target = target;

    View view;
    target.awRecord = Utils.findRequiredViewAsType(source, R.id.awRecord, "field 'awRecord'", TextView.class);
    target.awrCurrentSet = Utils.findRequiredViewAsType(source, R.id.awrCurrentSet, "field 'awrCurrentSet'", TextView.class);
    // One lookup serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.awrPlus, "field 'awrPlus' and method 'onViewClicked'");
    target.awrPlus = Utils.castView(view, R.id.awrPlus, "field 'awrPlus'", ImageView.class);
    plusView = view;
    // Ignores a click that arrives while an earlier one is still pending, so a quick double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.awrTimer = Utils.findRequiredViewAsType(source, R.id.awrTimer, "field 'awrTimer'", TextView.class);
    target.awrQuest = Utils.findRequiredViewAsType(source, R.id.awrQuest, "field 'awrQuest'", ImageView.class);
    // The other three buttons have no field, only the click method.
    view = Utils.findRequiredView(source, R.id.awrFinish, "method 'onViewClicked'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.awrMinus, "method 'onViewClicked'");
    minusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.awrDoneStep, "method 'onViewClicked'");
    doneStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkoutRecord target = this.target;
    // A second unbind throws here instead of failing on the nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.awRecord = null;
    target.awrCurrentSet = null;
    target.awrPlus = null;
    target.awrTimer = null;
    target.awrQuest = null;

    // Removing the listeners stops these views from keeping the activity reachable.
    plusView.setOnClickListener(null);
    plusView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    minusView.setOnClickListener(null);
    minusView = null;
    doneStepView.setOnClickListener(null);
    doneStepView = null;
  }
}
