/*
 * Binds the Workout activity's views for ButterKnife: the constructor finds each required view
 * under a root view, casts it to its declared type, and stores it in the target's fields. Seven
 * clickable views get a DebouncingOnClickListener that forwards to target.onViewClicked, and they
 * are also kept here so their listeners can be detached later. unbind nulls every target field and
 * listener reference, and a second unbind throws IllegalStateException.
 */
package taltelin.mburpee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import taltelin.mburpee.Helpers.Bars.CircleSegmentBar;

public class Workout_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a repeated call.
   */
  private Workout target;

  /**
   * Kept only so unbind can remove the click listeners it set.
   */
  private View minusView;
  private View doneStepView;
  private View plusView;
  private View finishView;
  private View restMinusView;
  private View restPlusView;
  private View restEndView;

  @UiThread
  public Workout_ViewBinding(final Workout target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Workout_ViewBinding(final Workout target, View source) {
    this.target = target;

    View view;
    target.awWorkouts = Utils.findRequiredViewAsType(source, R.id.awWorkouts, "field 'awWorkouts'", LinearLayout.class);
    target.awTotal = Utils.findRequiredViewAsType(source, R.id.awTotal, "field 'awTotal'", TextView.class);
    // Lookup and cast are separate steps so the same view object can receive the listener. The
    // description string names both the field and the handler for the failure message.
    view = Utils.findRequiredView(source, R.id.awMinus, "field 'awMinus' and method 'onViewClicked'");
    target.awMinus = Utils.castView(view, R.id.awMinus, "field 'awMinus'", ImageView.class);
    minusView = view;
    // The debouncing listener drops clicks that arrive in quick succession before they reach
    // onViewClicked; all seven views forward to that one handler, which then switches on the view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.awDoneStep, "field 'awDoneStep' and method 'onViewClicked'");
    target.awDoneStep = Utils.castView(view, R.id.awDoneStep, "field 'awDoneStep'", LinearLayout.class);
    doneStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.awPlus, "field 'awPlus' and method 'onViewClicked'");
    target.awPlus = Utils.castView(view, R.id.awPlus, "field 'awPlus'", ImageView.class);
    plusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.awLast = Utils.findRequiredViewAsType(source, R.id.awLast, "field 'awLast'", TextView.class);
    target.awRecord = Utils.findRequiredViewAsType(source, R.id.awRecord, "field 'awRecord'", TextView.class);
    target.awTimer = Utils.findRequiredViewAsType(source, R.id.awTimer, "field 'awTimer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.awFinish, "field 'awFinish' and method 'onViewClicked'");
    target.awFinish = Utils.castView(view, R.id.awFinish, "field 'awFinish'", LinearLayout.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.awCurrentSet = Utils.findRequiredViewAsType(source, R.id.awCurrentSet, "field 'awCurrentSet'", TextView.class);
    view = Utils.findRequiredView(source, R.id.awRestMinus, "field 'awRestMinus' and method 'onViewClicked'");
    target.awRestMinus = Utils.castView(view, R.id.awRestMinus, "field 'awRestMinus'", TextView.class);
    restMinusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A custom view type from the project's bar helpers, cast the same way as the platform
    // widgets.
    target.awRestProgress = Utils.findRequiredViewAsType(source, R.id.awRestProgress, "field 'awRestProgress'", CircleSegmentBar.class);
    target.awRestTime = Utils.findRequiredViewAsType(source, R.id.awRestTime, "field 'awRestTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.awRestPlus, "field 'awRestPlus' and method 'onViewClicked'");
    target.awRestPlus = Utils.castView(view, R.id.awRestPlus, "field 'awRestPlus'", TextView.class);
    restPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.awRestEnd, "field 'awRestEnd' and method 'onViewClicked'");
    target.awRestEnd = Utils.castView(view, R.id.awRestEnd, "field 'awRestEnd'", LinearLayout.class);
    restEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.awRestL = Utils.findRequiredViewAsType(source, R.id.awRestL, "field 'awRestL'", RelativeLayout.class);
    target.awText = Utils.findRequiredViewAsType(source, R.id.awText, "field 'awText'", TextView.class);
    target.awQuest = Utils.findRequiredViewAsType(source, R.id.awQuest, "field 'awQuest'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Workout target = this.target;
    // A repeated unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call fails the check above.
    this.target = null;

    target.awWorkouts = null;
    target.awTotal = null;
    target.awMinus = null;
    target.awDoneStep = null;
    target.awPlus = null;
    target.awLast = null;
    target.awRecord = null;
    target.awTimer = null;
    target.awFinish = null;
    target.awCurrentSet = null;
    target.awRestMinus = null;
    target.awRestProgress = null;
    target.awRestTime = null;
    target.awRestPlus = null;
    target.awRestEnd = null;
    target.awRestL = null;
    target.awText = null;
    target.awQuest = null;

    // Detaching the listeners drops the views' references back to the target, since each anonymous
    // listener captures it.
    minusView.setOnClickListener(null);
    minusView = null;
    doneStepView.setOnClickListener(null);
    doneStepView = null;
    plusView.setOnClickListener(null);
    plusView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    restMinusView.setOnClickListener(null);
    restMinusView = null;
    restPlusView.setOnClickListener(null);
    restPlusView = null;
    restEndView.setOnClickListener(null);
    restEndView = null;
  }
}
