/*
 * Looks up the list and create views under the fragment's inflated root, assigns them to the
 * fragment's fields, and clears both fields on unbind.
 */
package taltelin.mburpee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Programs_ViewBinding implements Unbinder {
  private Programs target;

  @UiThread
  public Programs_ViewBinding(Programs target, View source) {
    this.target = target;

    // Throws if the layout lacks a view with this id or the view has a different type.
    target.fpList = Utils.findRequiredViewAsType(source, R.id.fpList, "field 'fpList'", ListView.class);
    target.fpCreate = Utils.findRequiredViewAsType(source, R.id.fpCreate, "field 'fpCreate'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Programs target = this.target;
    // A second unbind is rejected because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fpList = null;
    target.fpCreate = null;
  }
}
