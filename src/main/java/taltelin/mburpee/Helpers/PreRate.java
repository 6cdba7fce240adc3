/*
 * Holds one activity plus a mail address and subject, set by init, and optional dialog text set by
 * setDialogText. showIfNeed either shows the rate dialog at once when forced or asks isDue, which
 * bumps a start counter kept in the "mypref" preferences; both dialogs are built by createDialog
 * and sized and animated by show. Rate and No set a done flag in the same preferences, which makes
 * isDue false from then on, while Later leaves the counter running. The feedback dialog hands the
 * typed text to a mail app, and isConnected is a standalone check on the active network.
 */
package taltelin.mburpee.Helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import taltelin.mburpee.R;

/**
 * The rate prompt and the feedback dialog. Each showIfNeed call that is not forced counts one
 * start; the prompt is due on every 5th counted start until the user rates or refuses.
 */
public class PreRate {
    private static final int startsBetweenPrompts = 5;
    private Activity activity;
    private String email;
    private String emailSubject;
    /**
     * When true, showIfNeed skips isDue entirely, so the start is not counted and the done flag is
     * ignored.
     */
    private boolean force;
    private String title;
    private String message;

    public static PreRate init(Activity activity, String email, String emailSubject, boolean force) {
        PreRate preRate = new PreRate();
        preRate.activity = activity;
        preRate.email = email;
        preRate.emailSubject = emailSubject;
        preRate.force = force;
        return preRate;
    }

    /**
     * Replaces the title and message of the next dialog shown; without it the layout's own text
     * stays.
     */
    public PreRate setDialogText(String title, String message) {
        this.title = title;
        this.message = message;
        return this;
    }

    public void showIfNeed() {
        if (force || isDue()) showRateDialog();
    }

    private boolean isDue() {
        SharedPreferences sp = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // Once rated or refused, the prompt never comes back on its own.
        if (sp.getBoolean("prerateDone", false)) return false;
        // commit writes at once, so the next start reads the new count; a stored 4 becomes 5 and
        // the prompt is due.
        int num = sp.getInt("prerateStarts", 0) + 1;
        sp.edit().putInt("prerateStarts", num).commit();
        // After a Later the counter keeps rising: 6 to 9 show nothing and 10 shows the prompt
        // again.
        return num % startsBetweenPrompts == 0;
    }

    private void setDone() {
        activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("prerateDone", true).commit();
    }

    private void showRateDialog() {
        final Dialog d = createDialog(R.layout.dialog_prerate, R.id.prTitle, R.id.prMessage);
        d.findViewById(R.id.prRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                // The flag is saved before the store opens, so the prompt stays off whatever
                // happens there.
                setDone();
                openStore();
            }
        });
        // Later keeps the prompt due on the next 5th start.
        d.findViewById(R.id.prLater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        d.findViewById(R.id.prNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refusing sets the same flag as rating, so only a forced call shows the prompt
                // again.
                d.dismiss();
                setDone();
            }
        });
        show(d);
    }

    public void showFeedbackDialog() {
        final Dialog d = createDialog(R.layout.dialog_feedback, R.id.fbTitle, R.id.fbMessage);
        d.findViewById(R.id.fbSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text is read before the dialog is dismissed.
                String text = ((EditText) d.findViewById(R.id.fbText)).getText().toString();
                d.dismiss();
                // ACTION_SENDTO with a mailto: address limits the choice to mail apps; the subject
                // and text go in as extras.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                activity.startActivity(intent);
            }
        });
        d.findViewById(R.id.fbCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        show(d);
    }

    /**
     * The same title and message, when set, replace the text in both dialogs, under the ids each
     * layout uses.
     */
    private Dialog createDialog(int layoutId, int titleId, int messageId) {
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(layoutId);
        if (title != null) ((TextView) d.findViewById(titleId)).setText(title);
        if (message != null) ((TextView) d.findViewById(messageId)).setText(message);
        return d;
    }

    private void show(Dialog d) {
        d.getWindow().getAttributes().windowAnimations = R.style.DialogPoint;
        // The animation is set before show so it applies to the first appearance.
        d.getWindow().setLayout(Utils.getDialogWidth(activity, 80), ViewGroup.LayoutParams.WRAP_CONTENT);
        d.show();
    }

    private void openStore() {
        String id = activity.getPackageName();
        try {
            // market: opens the store app; when no activity handles it, the same page opens at the
            // web address.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
