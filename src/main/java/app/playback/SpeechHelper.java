/*
 * Starts a text-to-speech engine whose setup finishes asynchronously through the init listener.
 * Only a successful init sets the US locale and marks the helper ready, while a failure is
 * reported to Sentry. Until then, or after a failed init, speak drops its text silently.
 */
package app.playback;

import android.speech.tts.TextToSpeech;

import com.facebook.react.bridge.ReactApplicationContext;

import io.sentry.Sentry;

import java.util.Locale;

public class SpeechHelper {

    final TextToSpeech tts;
    private boolean ready = false;

    public SpeechHelper(ReactApplicationContext context) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    ready = true;
                    tts.setLanguage(Locale.US);
                } else {
                    Sentry.captureMessage("Error in init text to speech, status: " + status);
                }
            }
        });
    }

    public void speak(CharSequence text) {
        // QUEUE_FLUSH drops anything still being spoken or queued, so only the newest text is
        // heard.
        if (ready)
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }
}
