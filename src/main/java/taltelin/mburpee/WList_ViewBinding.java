/*
 * Binds WList's fpList to the wlList view of the given layout and clears it again on unbind. A
 * second call to unbind throws IllegalStateException because the target has already been dropped.
 */
package taltelin.mburpee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WList_ViewBinding implements Unbinder {
  private WList target;

  @UiThread
  public WList_ViewBinding(WList target, View source) {
    this.target = target;

    target.fpList = Utils.findRequiredViewAsType(source, R.id.wlList, "field 'fpList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fpList = null;
  }
}
