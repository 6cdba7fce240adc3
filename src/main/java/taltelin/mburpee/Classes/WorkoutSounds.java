/*
 * Plays one of three bundled raw sounds for rest, workout start and finish through a single shared
 * Ringtone. Two flags from the default SharedPreferences are read once, in the constructor, and
 * decide whether cues sound and whether they vibrate. Each cue stops the previous ringtone, builds
 * a new one from an android.resource URI and plays it, ignoring any exception. The rest and start
 * cues also vibrate for 800 ms when vibration was enabled. soundTimelyOff and soundTimelyOn mute
 * and unmute every cue without changing the saved setting.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import taltelin.mburpee.R;

public class WorkoutSounds {
    private Ringtone ringtone = null;
    private Uri soundRest = null;
    private Uri soundStartWorkout = null;
    private Uri soundFinishWorkout = null;

    public boolean useSounds = true;
    private boolean vibrate = false;
    Vibrator vibrator = null;
    boolean soundTimelyOn = true;

    private Activity activity;

    public WorkoutSounds(Activity activity){
        this.activity = activity;
        // Preferences are read only here, so changing them later has no effect on an existing
        // object.
        this.useSounds = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prefUseSounds", true);
        this.vibrate = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prefUseVibro", false);
        soundRest = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.beep);
        soundStartWorkout = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.start);
        soundFinishWorkout = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.finish);
        if (vibrate) {
            vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    public void soundTimelyOff(){
        soundTimelyOn = false;
    }
    public void soundTimelyOn(){
        soundTimelyOn = true;
    }
    public void sRest(){
        // Vibration sits inside this check, so with sounds disabled or muted nothing vibrates
        // either.
        if (useSounds && soundTimelyOn) {
            try {
                // ringtone is null before the first cue, so this stop throws and is caught; after
                // that it cuts the previous cue short so cues do not overlap.
                ringtone.stop();
            } catch (Exception ignored) {}
            try {
                ringtone = RingtoneManager.getRingtone(activity, soundRest);
                ringtone.play();
            } catch (Exception ignored) { }
            if (vibrate) {
                try {
                    vibrator.vibrate(800);
                } catch (Exception ignored) {
                }
            }
        }
    }
    public void sWorkout(){
        if (useSounds && soundTimelyOn) {
            try {
                ringtone.stop();
            } catch (Exception ignored) {}
            try {
                ringtone = RingtoneManager.getRingtone(activity, soundStartWorkout);
                ringtone.play();
            } catch (Exception ignored) {}
            if (vibrate) {
                try {
                    vibrator.vibrate(800);
                } catch (Exception ignored) {
                }
            }
        }
    }
    /**
     * Unlike the other two cues, finish never vibrates.
     */
    public void sFinish(){
        if (useSounds && soundTimelyOn) {
            try {
                ringtone.stop();
            } catch (Exception ignored) {}
            try {
                ringtone = RingtoneManager.getRingtone(activity, soundFinishWorkout);
                ringtone.play();
            } catch (Exception ignored) {}
        }
    }
}
