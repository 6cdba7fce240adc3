/*
 * Plays a short beep and an optional vibration when StepSound is called. It is gated by the
 * prefUseSounds preference and by a temporary mute flag that soundTimelyOff and soundTimelyOn
 * toggle without touching preferences.
 */
package taltelin.mburpee.Razminkadata;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import taltelin.mburpee.R;

public class Sounds {
    Context cont;
    private Ringtone ringtone = null;
    public boolean useSounds = true;
    private Uri sound;
    private boolean vibrate = true;
    boolean soundTimelyOn = true;


    public Sounds(Context context) {
        cont = context;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        useSounds = settings.getBoolean("prefUseSounds", true);
        // Vibration defaults to off, unlike sounds.
        vibrate = PreferenceManager.getDefaultSharedPreferences(cont).getBoolean("prefUseVibro", false);

        sound = Uri.parse("android.resource://" + cont.getPackageName() + "/" + R.raw.short_bip_01);
    }
    public void soundTimelyOff(){
        soundTimelyOn = false;
    }
    public void soundTimelyOn(){
        soundTimelyOn = true;
        }
    public void StepSound(Integer step) {

        if(useSounds && soundTimelyOn) {
            try {
                // Stops the previous beep before starting a new one; on the first call ringtone is
                // null and the exception is swallowed.
                ringtone.stop();
            } catch (Exception ignored) {
            }
            try {
                ringtone = RingtoneManager.getRingtone(cont, sound);
                ringtone.play();
            } catch (Exception ignored) {
            }
            // Each action has its own try, so a failing ringtone does not block vibration;
            // vibration lasts 800 ms.
            try {
                if (vibrate)
                    ((Vibrator) cont.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(800);
            } catch (Exception ignored) {
            }
        }
    }
}
