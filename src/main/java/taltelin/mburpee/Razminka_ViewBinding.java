/*
 * Connects the Razminka workout screen to its layout: the constructor looks up fifteen views,
 * including a video player, a segmented progress bar, status and timer texts, buttons and
 * containers, and stores them in the activity's fields. Each lookup fails if the view is missing
 * or has the wrong type. Some fields are bound under other ids: vw to tVideo, tButNextTr to
 * tButStart, sv to tDescrScr. unbind nulls every field and rejects a second call.
 */
package taltelin.mburpee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import taltelin.mburpee.Helpers.Bars.CircleSegmentBar;
import taltelin.mburpee.Helpers.EVP.EasyVideoPlayer;

public class Razminka_ViewBinding implements Unbinder {
  private Razminka target;

  @UiThread
  public Razminka_ViewBinding(Razminka target) {
    // Defaults the search root to the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Razminka_ViewBinding(Razminka target, View source) {
    this.target = target;

    // The video player field vw is filled from the view with id tVideo.
    target.vw = Utils.findRequiredViewAsType(source, R.id.tVideo, "field 'vw'", EasyVideoPlayer.class);
    target.tStatus = Utils.findRequiredViewAsType(source, R.id.tStatus, "field 'tStatus'", TextView.class);
    target.tPause = Utils.findRequiredViewAsType(source, R.id.tPause, "field 'tPause'", ImageView.class);
    target.pBarOverallStatus = Utils.findRequiredViewAsType(source, R.id.pBarOverallStatus, "field 'pBarOverallStatus'", CircleSegmentBar.class);
    target.timePassed = Utils.findRequiredViewAsType(source, R.id.timePassed, "field 'timePassed'", TextView.class);
    target.tNext = Utils.findRequiredViewAsType(source, R.id.tNext, "field 'tNext'", ImageView.class);
    target.progressShow = Utils.findRequiredViewAsType(source, R.id.progressShow, "field 'progressShow'", LinearLayout.class);
    // The field tButNextTr is bound to the view with id tButStart, so the id and field name
    // differ.
    target.tButNextTr = Utils.findRequiredViewAsType(source, R.id.tButStart, "field 'tButNextTr'", ImageView.class);
    target.tlStatus = Utils.findRequiredViewAsType(source, R.id.tlStatus, "field 'tlStatus'", LinearLayout.class);
    target.tDescr1 = Utils.findRequiredViewAsType(source, R.id.tDescr1, "field 'tDescr1'", TextView.class);
    // The scroll view field sv is bound to the view with id tDescrScr.
    target.sv = Utils.findRequiredViewAsType(source, R.id.tDescrScr, "field 'sv'", ScrollView.class);
    target.tTimeElapsed = Utils.findRequiredViewAsType(source, R.id.tTimeElapsed, "field 'tTimeElapsed'", TextView.class);
    target.tTrFrom = Utils.findRequiredViewAsType(source, R.id.tTrFrom, "field 'tTrFrom'", TextView.class);
    target.tTimeOstalos = Utils.findRequiredViewAsType(source, R.id.tTimeOstalos, "field 'tTimeOstalos'", TextView.class);
    target.tlStats = Utils.findRequiredViewAsType(source, R.id.tlStats, "field 'tlStats'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Razminka target = this.target;
    // target is cleared before the fields, so an unbind repeated after the first throws instead of
    // nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vw = null;
    target.tStatus = null;
    target.tPause = null;
    target.pBarOverallStatus = null;
    target.timePassed = null;
    target.tNext = null;
    target.progressShow = null;
    target.tButNextTr = null;
    target.tlStatus = null;
    target.tDescr1 = null;
    target.sv = null;
    target.tTimeElapsed = null;
    target.tTrFrom = null;
    target.tTimeOstalos = null;
    target.tlStats = null;
  }
}
