/*
 * Connects the workout list activity to its layout, assigning spList, aswWeek, aswTotal and
 * aswCreate, and routes clicks on aswCreate to the activity's onViewClicked. The listener is a
 * DebouncingOnClickListener, so a rapid repeat tap does not start the creation flow twice. The
 * aswCreate view is also kept here so unbind can take its listener off after nulling the fields. A
 * second unbind throws.
 */
package taltelin.mburpee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectWorkout_ViewBinding implements Unbinder {
  private SelectWorkout target;

  private View aswCreateView;

  @UiThread
  public SelectWorkout_ViewBinding(SelectWorkout target) {
    // With no root given, views are found under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectWorkout_ViewBinding(final SelectWorkout target, View source) {
    this.target = target;

    target.spList = Utils.findRequiredViewAsType(source, R.id.aswList, "field 'spList'", ListView.class);
    target.aswWeek = Utils.findRequiredViewAsType(source, R.id.aswWeek, "field 'aswWeek'", TextView.class);
    target.aswTotal = Utils.findRequiredViewAsType(source, R.id.aswTotal, "field 'aswTotal'", TextView.class);
    // One lookup serves both the aswCreate field and the click binding, so a missing view fails
    // for both.
    View view = Utils.findRequiredView(source, R.id.aswCreate, "field 'aswCreate' and method 'onViewClicked'");
    target.aswCreate = Utils.castView(view, R.id.aswCreate, "field 'aswCreate'", LinearLayout.class);
    // Kept so unbind can detach the listener even after the activity field is nulled.
    aswCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectWorkout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spList = null;
    target.aswWeek = null;
    target.aswTotal = null;
    target.aswCreate = null;

    // Removing the listener stops a late click from calling back into an unbound activity.
    aswCreateView.setOnClickListener(null);
    aswCreateView = null;
  }
}
