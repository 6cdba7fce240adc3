/*
 * Shows a title-less dialog built from dialog_notification, fills its name, time, repeat, day and
 * vibrate widgets from one NotificationClass, and on save copies the widgets back into that same
 * object before calling save. Delete calls delete on it instead; both then fire the optional
 * NotifResult and close the dialog, while cancel only closes it. Creating is refused with a toast
 * when Money.canCreateNotif says no.
 */
package taltelin.mburpee.Helpers;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.util.Calendar;

import taltelin.mburpee.Classes.Money;
import taltelin.mburpee.Classes.NotificationClass;
import taltelin.mburpee.R;

/**
 * Dialog to create a reminder (nid -1) or to edit or delete an existing tnotif row.
 */
public class NotificationDialog {
    /**
     * Button ids in dof order, so DAY_IDS[i] shows and sets dof index i.
     */
    private static final int[] DAY_IDS = {R.id.dnD1, R.id.dnD2, R.id.dnD3, R.id.dnD4, R.id.dnD5, R.id.dnD6, R.id.dnD7};

    public static void init(final Activity activity, final int nid, final NotifResult notifResult) {
        // The limit applies only to creating; existing reminders can always be edited.
        if (nid == -1 && !Money.canCreateNotif(activity)) {
            // Returns before any dialog is built, so the caller's callback is not fired.
            Utils.toast(activity, "More than three reminders need the pro version");
            return;
        }
        // The row constructor leaves dof empty when no row matches, so a new reminder uses the
        // constructor that checks every day.
        final NotificationClass notification = nid == -1 ? new NotificationClass(activity) : new NotificationClass(activity, nid);

        final Dialog d = new Dialog(activity);
        // Window features must be requested before setContentView, which follows.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_notification);

        final EditText dnName = (EditText) d.findViewById(R.id.dnName);
        dnName.setText(notification.name);
        final TimePicker dnTime = (TimePicker) d.findViewById(R.id.dnTime);
        // The picker follows the device's 12 or 24 hour setting, but it is set and read in 0 to 23
        // hours, matching HOUR_OF_DAY.
        dnTime.setIs24HourView(DateFormat.is24HourFormat(activity));
        dnTime.setCurrentHour(notification.time.get(Calendar.HOUR_OF_DAY));
        dnTime.setCurrentMinute(notification.time.get(Calendar.MINUTE));
        final RadioButton dnChosenDays = (RadioButton) d.findViewById(R.id.dnChosenDays);
        final View dnDays = d.findViewById(R.id.dnDays);
        final ToggleButton[] days = new ToggleButton[7];
        // Index 0 is Monday, as in NotificationClass.dof.
        for (int i = 0; i < 7; i++) {
            days[i] = (ToggleButton) d.findViewById(DAY_IDS[i]);
            // dof must hold at least seven entries; it is read here and written on save by index.
            days[i].setChecked(notification.dof.get(i));
        }
        ((RadioGroup) d.findViewById(R.id.dnRepeat)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Attached before the initial check below, so that check can show or hide the day
                // row; repeatType 2 opens as chosen days and any other value as every day.
                dnDays.setVisibility(checkedId == R.id.dnChosenDays ? View.VISIBLE : View.GONE);
            }
        });
        ((RadioGroup) d.findViewById(R.id.dnRepeat)).check(notification.repeatType == 2 ? R.id.dnChosenDays : R.id.dnEveryDay);
        final CheckBox dnVibrate = (CheckBox) d.findViewById(R.id.dnVibrate);
        dnVibrate.setChecked(notification.vibrate);

        // A new reminder has no stored row to delete, so the button is hidden.
        d.findViewById(R.id.dnDelete).setVisibility(nid == -1 ? View.GONE : View.VISIBLE);
        d.findViewById(R.id.dnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notification.delete();
                if (notifResult != null) notifResult.resultant();
                d.dismiss();
            }
        });
        d.findViewById(R.id.dnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.findViewById(R.id.dnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are written into notification before the day check, so a rejected save
                // still leaves them on the object and the next save sends them all.
                notification.name = dnName.getText().toString();
                notification.time.set(Calendar.HOUR_OF_DAY, dnTime.getCurrentHour());
                notification.time.set(Calendar.MINUTE, dnTime.getCurrentMinute());
                notification.repeatType = dnChosenDays.isChecked() ? 2 : 1;
                // Days are stored even for every day, so the ticked days are kept if chosen days
                // is picked later.
                for (int i = 0; i < 7; i++) notification.dof.set(i, days[i].isChecked());
                notification.vibrate = dnVibrate.isChecked();
                // Chosen days with none ticked keep the dialog open.
                if (notification.repeatType == 2 && !notification.checkDof()) {
                    Utils.toast(activity, "Choose at least one day");
                } else {
                    notification.save();
                    if (notifResult != null) notifResult.resultant();
                    d.dismiss();
                }
            }
        });

        // The animation and width are set before show so the first appearance uses them.
        d.getWindow().getAttributes().windowAnimations = R.style.DialogPoint;
        d.getWindow().setLayout(Utils.getDialogWidth(activity, 90), ViewGroup.LayoutParams.WRAP_CONTENT);
        d.show();
    }

    /**
     * Fired after a save or delete, never after cancel or a rejected save.
     */
    public interface NotifResult {
        void resultant();
    }
}
