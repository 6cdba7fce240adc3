/*
 * Wraps a Dialog with a custom title-less layout, offering setters for a title, a message and two
 * buttons, plus show and hide. Callers build it, call the setters they need, then call show, which
 * applies an animation style and a computed width before displaying the dialog. The message and
 * button setters switch their view to VISIBLE, so parts never set keep the visibility the layout
 * gives them.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import taltelin.mburpee.Helpers.Utils;

public class MAlertDialog {
    final Dialog d;
    private Activity activity;

    public MAlertDialog(Activity context) {
        d = new Dialog(context);
        activity = context;
        // requestWindowFeature has to run before setContentView, and the constructor keeps that
        // order; the transparent drawable replaces the default window background behind the
        // layout.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_alert);
    }

    public void setTitle(String title) {
        ((TextView) d.findViewById(R.id.daTitle)).setText(title);
    }

    public void setTitle(int resId) {
        ((TextView) d.findViewById(R.id.daTitle)).setText(activity.getString(resId));
    }

    public void hide() {
        d.dismiss();
    }

    /**
     * The String and resource id versions do the same work. The listener replaces any earlier one
     * and does not close the dialog itself, so it stays open unless the listener calls hide.
     */
    public void setB1(String text, View.OnClickListener listener) {
        d.findViewById(R.id.daB1).setVisibility(View.VISIBLE);
        ((TextView) d.findViewById(R.id.daB1)).setText(text);
        d.findViewById(R.id.daB1).setOnClickListener(listener);
    }

    public void setB1(int resId, View.OnClickListener listener) {
        d.findViewById(R.id.daB1).setVisibility(View.VISIBLE);
        ((TextView) d.findViewById(R.id.daB1)).setText(activity.getString(resId));
        d.findViewById(R.id.daB1).setOnClickListener(listener);
    }

    public void setB2(String text, View.OnClickListener listener) {
        d.findViewById(R.id.daB2).setVisibility(View.VISIBLE);
        ((TextView) d.findViewById(R.id.daB2)).setText(text);
        d.findViewById(R.id.daB2).setOnClickListener(listener);
    }

    public void setB2(int resId, View.OnClickListener listener) {
        d.findViewById(R.id.daB2).setVisibility(View.VISIBLE);
        ((TextView) d.findViewById(R.id.daB2)).setText(activity.getString(resId));
        d.findViewById(R.id.daB2).setOnClickListener(listener);
    }

    public void setMessage(String text) {
        d.findViewById(R.id.daMessage).setVisibility(View.VISIBLE);
        ((TextView) d.findViewById(R.id.daMessage)).setText(text);
    }

    public void setMessage(int resId) {
        d.findViewById(R.id.daMessage).setVisibility(View.VISIBLE);
        ((TextView) d.findViewById(R.id.daMessage)).setText(activity.getString(resId));
    }

    public void show() {
        d.getWindow().getAttributes().windowAnimations = R.style.DialogPoint;
        // Width comes from Utils.getDialogWidth for the activity with 80.0f, and height wraps the
        // content; both are set just before show so they apply to the window being displayed.
        d.getWindow().setLayout(Utils.getDialogWidth(activity, 80.0f), WindowManager.LayoutParams.WRAP_CONTENT);
        d.show();
    }
}
