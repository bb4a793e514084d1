/*
 * Plays short bundled sound effects, picked by integer code, each in its own MediaPlayer at half
 * volume. Players sit in a static set while they play. On completion each is reset, released and
 * removed; when the React host is destroyed, any that remain are released. The set is shared by
 * every instance.
 */
package app.playback;

import android.content.res.Resources;
import android.media.MediaPlayer;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.melviTo.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SoundPlayer implements LifecycleEventListener {
    private static Set<MediaPlayer> activePlayers = new HashSet<>();

    /**
     * Codes accepted by playSound. Any other value throws Error.
     */
    public static int SOUND_BELL = 0;
    public static int SOUND_EVOLVE = 1;
    public static int SOUND_ITEM = 2;
    public static int SOUND_LEVEL_UP = 3;
    public static int SOUND_TOGGLE_PAUSE = 4;
    private final ReactApplicationContext reactContext;

    public SoundPlayer(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    public void playSound(int sound) {
        // A missing resource raises Resources.NotFoundException, which is caught, so nothing plays
        // and no error reaches the caller.
        try {
            MediaPlayer mediaPlayer;

            if (sound == SOUND_BELL) {
                mediaPlayer = MediaPlayer.create(this.reactContext, R.raw.raw_bell);
            } else if (sound == SOUND_EVOLVE) {
                mediaPlayer = MediaPlayer.create(this.reactContext, R.raw.raw_evolve);
            } else if (sound == SoundPlayer.SOUND_ITEM) {
                mediaPlayer = MediaPlayer.create(this.reactContext, R.raw.raw_item);
            } else if (sound == SOUND_LEVEL_UP) {
                mediaPlayer = MediaPlayer.create(this.reactContext, R.raw.raw_levelup);
            }  else if (sound == SOUND_TOGGLE_PAUSE) {
                mediaPlayer = MediaPlayer.create(this.reactContext, R.raw.toggle_pause_hp);
            } else {
                // This Error is not caught by the NotFoundException handler, so an unknown code
                // propagates to the caller.
                throw new Error(sound + " has not been added");
            }

            mediaPlayer.setVolume(0.5f, 0.5f);

            // The player is tracked before it starts, so onHostDestroy can release it even if
            // completion never fires.
            activePlayers.add(mediaPlayer);

            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer2) {
                    // Reset and release happen before removal, so a finished player leaves the set
                    // only after it is freed.
                    mediaPlayer2.reset();
                    mediaPlayer2.release();
                    activePlayers.remove(mediaPlayer2);
                }
            });
        } catch (Resources.NotFoundException unused) {
        }
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Removing through the iterator lets the set be emptied while it is walked.
        Iterator it = activePlayers.iterator();
        while (it.hasNext()) {
            ((MediaPlayer) it.next()).release();
            it.remove();
        }
    }
}
