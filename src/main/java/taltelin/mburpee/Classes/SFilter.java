/*
 * Keeps a chart filter made of a type index and a period index, loaded from the "mypref"
 * preferences when constructed and written back there. showDialog shows both values in a dialog.
 * Its Set button copies the chosen radio button and spinner position into the fields, saves them,
 * then calls the FilterUpdate callback so the caller can react. getDescription maps the current
 * type index to a text resource.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.Spinner;

import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.R;

public class SFilter {

    /**
     * Type index 0 to 3, matching radio buttons dfT1 to dfT4 in the dialog and strings dfT1 to
     * dfT4 in getDescription.
     */
    public int dfChartType = 0;
    /**
     * Position in the dfChartPeriod spinner, stored as an index, so its meaning depends on the
     * order of the spinner's items.
     */
    public int dfChartPeriod = 0;

    private Activity activity;
    public SFilter(Activity activity){
        this.activity = activity;
        SharedPreferences sPref = this.activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        dfChartType = sPref.getInt("dfChartType", 0);
        dfChartPeriod = sPref.getInt("dfChartPeriod", 0);
    }

    /**
     * Writes both fields together with commit, which stores them synchronously before returning.
     */
    private void saveFilters() {
        SharedPreferences sPref = this.activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt("dfChartType", dfChartType);
        ed.putInt("dfChartPeriod", dfChartPeriod);
        ed.commit();
    }

    /**
     * Any type outside 0 to 3 leaves the description as the empty string.
     */
    public String getDescription() {
        String description = "";
        switch (dfChartType) {
            case 0: description = activity.getString(R.string.dfT1);break;
            case 1: description = activity.getString(R.string.dfT2);break;
            case 2: description = activity.getString(R.string.dfT3);break;
            case 3: description = activity.getString(R.string.dfT4);break;
        }
        return description;
    }


    public void showDialog(final FilterUpdate fu) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_filter);

        // Preselects the radio button for the stored type; an out-of-range type checks none, and
        // Set then falls back to type 0.
        switch (dfChartType) {
            case 0: ((RadioButton)dialog.findViewById(R.id.dfT1)).setChecked(true);break;
            case 1: ((RadioButton)dialog.findViewById(R.id.dfT2)).setChecked(true);break;
            case 2: ((RadioButton)dialog.findViewById(R.id.dfT3)).setChecked(true);break;
            case 3: ((RadioButton)dialog.findViewById(R.id.dfT4)).setChecked(true);break;
        }


        final Spinner dfChartPeriods = (Spinner)dialog.findViewById(R.id.dfChartPeriod);
        dfChartPeriods.setSelection(dfChartPeriod);

        dialog.findViewById(R.id.dfCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Cancel only dismisses, so the fields keep their old values. Set reads the dialog's views
        // after dismiss, then saves, then notifies, in that order.
        dialog.findViewById(R.id.dfSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dfChartPeriod = dfChartPeriods.getSelectedItemPosition();
                if (((RadioButton)dialog.findViewById(R.id.dfT1)).isChecked()){
                    dfChartType = 0;
                }else if (((RadioButton)dialog.findViewById(R.id.dfT2)).isChecked()){
                    dfChartType = 1;
                }else if (((RadioButton)dialog.findViewById(R.id.dfT3)).isChecked()){
                    dfChartType = 2;
                }else if (((RadioButton)dialog.findViewById(R.id.dfT4)).isChecked()){
                    dfChartType = 3;
                }else{
                    dfChartType = 0;
                }
                saveFilters();
                // The callback is optional; passing null just skips the notification.
                if (fu != null) fu.update();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogPoint;
        dialog.getWindow().setLayout(Utils.getDialogWidth(activity, 80), ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    public interface FilterUpdate{
        public void update();
    }

}
