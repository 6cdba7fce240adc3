/*
 * Binds a Greetings screen: the constructor looks up pager, msLL, msMiss and msNext under the
 * given root and stores them in the target's fields, and keeps the two clickable views so unbind
 * can detach their listeners. unbind clears every field the constructor set, so the target's view
 * fields are null afterwards.
 */
package taltelin.mburpee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds Greetings' views by id and routes msMiss and msNext to onViewClicked.
 */
public class Greetings_ViewBinding implements Unbinder {
    private Greetings target;

    private View missView;
    private View nextView;

    @UiThread
    public Greetings_ViewBinding(Greetings target) {
        // With no root given, the lookup runs over the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Greetings_ViewBinding(final Greetings target, View source) {
        this.target = target;

        View view;
        // The quoted text names the field in the error raised when the id is missing or has
        // another type.
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.msLL = Utils.findRequiredViewAsType(source, R.id.msLL, "field 'msLL'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.msMiss, "field 'msMiss' and method 'onViewClicked'");
        target.msMiss = Utils.castView(view, R.id.msMiss, "field 'msMiss'", TextView.class);
        missView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both buttons call the same onViewClicked, which gets the clicked view and must
                // tell the two apart by it.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.msNext, "field 'msNext' and method 'onViewClicked'");
        target.msNext = Utils.castView(view, R.id.msNext, "field 'msNext'", TextView.class);
        nextView = view;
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
        Greetings target = this.target;
        // Clearing target first makes a second unbind throw instead of touching views already set
        // to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pager = null;
        target.msLL = null;
        target.msMiss = null;
        target.msNext = null;

        // Removing the listeners drops the views' hold on the anonymous listeners, which reference
        // the target.
        missView.setOnClickListener(null);
        missView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
