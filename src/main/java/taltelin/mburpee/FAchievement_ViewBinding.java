/*
 * Connects FAchievement's faList to the list view with id faList in the given root, and on unbind
 * nulls that field again, throwing if the bindings were already cleared.
 */
package taltelin.mburpee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FAchievement_ViewBinding implements Unbinder {
  private FAchievement target;

  @UiThread
  public FAchievement_ViewBinding(FAchievement target, View source) {
    this.target = target;

    target.faList = Utils.findRequiredViewAsType(source, R.id.faList, "field 'faList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FAchievement target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faList = null;
  }
}
