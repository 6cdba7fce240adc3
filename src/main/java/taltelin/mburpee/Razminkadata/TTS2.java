/*
 * Wraps TextToSpeech to read text aloud in Russian or US English. The constructor starts the
 * engine asynchronously, and speech is allowed only once onInit reports success and the language
 * is supported. Until then, or after close, setTextAndSpeak does nothing. setSounds and the
 * prefRazmSounds preference mute it.
 */
package taltelin.mburpee.Razminkadata;

import android.app.Activity;
import android.os.Build;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TTS2 {
    TextToSpeech textToSpeech = null;
    private boolean useSounds = true, ttsCanSpeak = false;

    public TTS2(final Activity activity) {
    if(activity!=null && !activity.isFinishing()) {
        useSounds = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prefRazmSounds", true);
        final Locale selectedLocale;
        // Russian is chosen when the preflang setting parses to 2 or the device language is ru; a
        // non-numeric preflang throws here.
        if (Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(activity).getString("preflang", "0")) == 2 || Locale.getDefault().getLanguage().equals("ru")) {
            selectedLocale = new Locale("ru");
        } else {
            selectedLocale = Locale.US;
        }
        this.textToSpeech = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The activity may finish before the engine is ready; in that case the
                    // language is not set and speaking stays disabled.
                    if (!activity.isFinishing() && selectedLocale!=null) {
                        int result = textToSpeech.setLanguage(selectedLocale);
                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            ttsCanSpeak = false;
                        } else {
                            ttsCanSpeak = true;
                            textToSpeech.setSpeechRate((float) .95);
                        }
                    }
                }
            }
        });
    }
    }


    public void close() {
        if (this.textToSpeech != null) {
            this.textToSpeech.stop();
            this.textToSpeech.shutdown();
            // Nulling the engine turns later speak and stop calls into no-ops.
            this.textToSpeech = null;
        }
    }

    public void setSounds(boolean sounds) {
        this.useSounds = sounds;
        if (!this.useSounds) this.stopSpeak();
    }


    public void setTextAndSpeak(String text) {
        if (this.textToSpeech != null) if (this.useSounds && this.ttsCanSpeak) {
            if (text != null && !text.equals("")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // QUEUE_FLUSH drops any queued speech, so each call replaces what is being
                    // said; null or empty text is ignored.
                    this.textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
                } else {
                    this.textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
    }

    public void stopSpeak() {
        if (this.textToSpeech != null) this.textToSpeech.stop();
    }
}
