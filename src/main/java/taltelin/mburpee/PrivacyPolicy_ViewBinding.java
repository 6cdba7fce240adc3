/*
 * Looks up the ppText TextView under a root view, stores it in the activity's field, and clears
 * that field again on unbind.
 */
package taltelin.mburpee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PrivacyPolicy_ViewBinding implements Unbinder {
  private PrivacyPolicy target;

  @UiThread
  public PrivacyPolicy_ViewBinding(PrivacyPolicy target) {
    // With no root view given, it searches the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyPolicy_ViewBinding(PrivacyPolicy target, View source) {
    this.target = target;

    target.ppText = Utils.findRequiredViewAsType(source, R.id.ppText, "field 'ppText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyPolicy target = this.target;
    // Unbinding a second time throws because the target reference was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ppText = null;
  }
}
