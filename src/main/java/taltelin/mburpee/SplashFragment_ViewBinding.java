/*
 * Binds the splash text view into SplashFragment's splashText field, and clears that field again
 * on unbind. The one-argument constructor looks the view up under the target's window decor view.
 * unbind may run only once, after which the binding no longer refers to its target.
 */
package taltelin.mburpee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashFragment_ViewBinding implements Unbinder {
    private SplashFragment target;

    @UiThread
    public SplashFragment_ViewBinding(SplashFragment target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashFragment_ViewBinding(SplashFragment target, View source) {
        this.target = target;

        // Butter Knife throws if the source has no view with this id or the view is not a
        // TextView, and the quoted text names the field in that error.
        target.splashText = Utils.findRequiredViewAsType(source, R.id.splashText, "field 'splashText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashFragment target = this.target;
        // target was nulled on the first unbind, so any second call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.splashText = null;
    }
}
