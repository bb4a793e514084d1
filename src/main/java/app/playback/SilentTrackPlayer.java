/*
 * Loops a bundled silent audio resource through one MediaPlayer that is created on demand. pause
 * acts only while the player is playing. release frees the player and drops it, so the next
 * playLooped builds a fresh one.
 */
package app.playback;

import android.media.MediaPlayer;

import com.facebook.react.bridge.ReactContext;
import com.melviTo.R;

public class SilentTrackPlayer implements MediaPlayer.OnErrorListener {
    private MediaPlayer player;
    private final ReactContext context;

    public SilentTrackPlayer(ReactContext context) {
        this.context = context;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void pause() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    /**
     * Prepares the silent track first when there is no player, before the first prepare or after a
     * release.
     */
    public void playLooped() {
        if (player == null) {
            prepareSilentTrack();
        }
        // Looping is set again on every start, so a freshly prepared player loops too.
        player.setLooping(true);
        player.start();
    }

    public void prepareSilentTrack() {
        player = MediaPlayer.create(context, R.raw.silent_track);
        player.setOnErrorListener(this);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, which makes it call an
        // OnCompletionListener. None is set on this player.
        return false;
    }
}
