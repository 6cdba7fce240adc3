/*
 * ButterKnife view binding for OtherApps. The constructor finds aoaList as a GridView inside the
 * given view, which defaults to the activity's decor view. unbind clears the field and the target,
 * so a second call throws IllegalStateException.
 */
package taltelin.mburpee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OtherApps_ViewBinding implements Unbinder {
  private OtherApps target;

  @UiThread
  public OtherApps_ViewBinding(OtherApps target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherApps_ViewBinding(OtherApps target, View source) {
    this.target = target;

    target.aoaList = Utils.findRequiredViewAsType(source, R.id.aoaList, "field 'aoaList'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherApps target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aoaList = null;
  }
}
