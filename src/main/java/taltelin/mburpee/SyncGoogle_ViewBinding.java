package taltelin.mburpee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds SyncGoogle's two last-copy labels and routes the four backup buttons to onClick.
 */
public class SyncGoogle_ViewBinding implements Unbinder {
  private SyncGoogle target;

  private View goodleMakeView;
  private View goodleRestoreView;
  private View sdMakeView;
  private View sdRestoreView;

  @UiThread
  public SyncGoogle_ViewBinding(SyncGoogle target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SyncGoogle_ViewBinding(final SyncGoogle target, View source) {
    this.target = target;

    View view;
    target.asgBMade1 = Utils.findRequiredViewAsType(source, R.id.asgBMade1, "field 'asgBMade1'", TextView.class);
    target.asgBMade2 = Utils.findRequiredViewAsType(source, R.id.asgBMade2, "field 'asgBMade2'", TextView.class);
    // The buttons are bound for the method only, so they get no field.
    view = Utils.findRequiredView(source, R.id.sgGoodleMake, "method 'onClick'");
    goodleMakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sgGoodleRestore, "method 'onClick'");
    goodleRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sgSDMake, "method 'onClick'");
    sdMakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sgSDRestore, "method 'onClick'");
    sdRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SyncGoogle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.asgBMade1 = null;
    target.asgBMade2 = null;

    goodleMakeView.setOnClickListener(null);
    goodleMakeView = null;
    goodleRestoreView.setOnClickListener(null);
    goodleRestoreView = null;
    sdMakeView.setOnClickListener(null);
    sdMakeView = null;
    sdRestoreView.setOnClickListener(null);
    sdRestoreView = null;
  }
}
