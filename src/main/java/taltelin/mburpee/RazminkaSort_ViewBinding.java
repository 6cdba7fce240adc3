/*
 * Connects the warm-up selection activity to its layout by looking up the rsList, arsCnt and
 * arsTime views and assigning them to the activity's fields. unbind nulls those fields and drops
 * the activity reference. A second unbind throws IllegalStateException instead of running again.
 */
package taltelin.mburpee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import taltelin.mburpee.Helpers.DragD.DynamicListView;

public class RazminkaSort_ViewBinding implements Unbinder {
  private RazminkaSort target;

  @UiThread
  public RazminkaSort_ViewBinding(RazminkaSort target) {
    // Without an explicit root view, the views are looked up in the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RazminkaSort_ViewBinding(RazminkaSort target, View source) {
    this.target = target;

    target.rsList = Utils.findRequiredViewAsType(source, R.id.rsList, "field 'rsList'", DynamicListView.class);
    target.arsCnt = Utils.findRequiredViewAsType(source, R.id.arsCnt, "field 'arsCnt'", TextView.class);
    target.arsTime = Utils.findRequiredViewAsType(source, R.id.arsTime, "field 'arsTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RazminkaSort target = this.target;
    // Clearing target first is what makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rsList = null;
    target.arsCnt = null;
    target.arsTime = null;
  }
}
