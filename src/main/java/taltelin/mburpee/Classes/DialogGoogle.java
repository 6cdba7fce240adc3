/*
 * Builds and shows the cloud account dialog: it swaps the sign-in and sign-out buttons by the
 * host's connection state, binds a checkbox to the stored global database-sync flag, and offers
 * upload and download buttons. Every handler casts the activity to MainActivity, so the caller
 * must pass that type. Sign-in and sign-out first write the persisted enable flag through
 * GoogleConnector, then ask MainActivity to connect or disconnect, then close the dialog.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.MainActivity;
import taltelin.mburpee.R;

import static taltelin.mburpee.Helpers.Utils.toast;

public class DialogGoogle {
    public static void init(final Activity activity){
        // The title feature is requested before setContentView, as Android requires window
        // features to be set before content is added.
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_google);
        final CheckBox checkBox = (CheckBox)d.findViewById(R.id.dgIsSyncOn);
        // The box starts from the stored sync flag, but the disconnected branch below forces it
        // unchecked.
        checkBox.setChecked(MGoogleSync.isSyncDbGlobalOn(activity));
        if (((MainActivity)activity).isGoogleConnected()){
            d.findViewById(R.id.dgSignIn).setVisibility(View.GONE);
            d.findViewById(R.id.dgSignOut).setVisibility(View.VISIBLE);
            d.findViewById(R.id.dgSignOut).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoogleConnector.enableG(activity, false);
                    ((MainActivity)activity).disconnectGoogle();
                    toast(activity, activity.getString(R.string.dgSignOutToast));
                    d.dismiss();
                }
            });
            ((TextView)d.findViewById(R.id.dgTitle)).setText(R.string.dgTitleIn);
            d.dismiss();
    } else {
            // Only the box is unchecked here; the stored sync flag keeps whatever value it had.
            checkBox.setChecked(false);
            d.findViewById(R.id.dgSignIn).setVisibility(View.VISIBLE);
            d.findViewById(R.id.dgSignOut).setVisibility(View.GONE);
            d.findViewById(R.id.dgSignIn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoogleConnector.enableG(activity, true);
                    ((MainActivity)activity).connectGoogle();
                    d.dismiss();
                }
            });
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isChecked already holds the state after the click. Turning sync on needs a
                // connected account, so when disconnected the box is reverted and nothing is
                // stored; turning it off always clears the stored flag.
                boolean b = checkBox.isChecked();
                if (b){
                    if (!((MainActivity)activity).isGoogleConnected()) {
                        toast(activity, activity.getString(R.string.gsNeedLogIn));
                        checkBox.setChecked(false);
                    } else {
                        MGoogleSync.setSyncDbGlobalOn(activity, true);
                        toast(activity, activity.getString(R.string.gsSyncOn));
                    }
                } else {
                    MGoogleSync.setSyncDbGlobalOn(activity, false);
                    toast(activity, activity.getString(R.string.gsSyncOff));
                }
            }
        });
        // Both transfer buttons silently do nothing while no account is connected, and neither one
        // closes the dialog.
        d.findViewById(R.id.dgUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 = upload to the cloud
                if (((MainActivity)activity).isGoogleConnected()) ((MainActivity)activity).updateData(1);
            }
        });

        d.findViewById(R.id.dgLoad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 2 = download from the cloud
                if (((MainActivity)activity).isGoogleConnected()) ((MainActivity)activity).updateData(2);
            }
        });

        d.findViewById(R.id.dgOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        // The animation style and a layout of 90F through Utils.getDialogWidth with wrapped height
        // are applied just before show.
        d.getWindow().getAttributes().windowAnimations = R.style.DialogPoint;
        d.getWindow().setLayout(Utils.getDialogWidth(activity, 90F), ViewGroup.LayoutParams.WRAP_CONTENT);
        d.show();
    }
}
