/*
 * Wraps a single ExoPlayer for playing one audio URI at a time. prepare must run before play or
 * pause, or those calls throw an Error. play loads and starts the URI, then waits on a state
 * listener: on the ready state it seeks once into the track and resolves the caller's promise.
 * release frees the player, after which prepare is needed again.
 */
package app.playback;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import podcast.DelayedTasks;

public class AudioPlayer {
    private final ReactContext reactContext;
    private ExoPlayer player;
    /**
     * Reset by each play call and set after the first seek, so later ready reports do not seek
     * again.
     */
    private boolean seeked;
    /**
     * Held from play until the player first reports ready, so the caller's promise completes only
     * once playback can actually start.
     */
    private Promise pendingPromise;

    public AudioPlayer(ReactContext reactContext){
        this.reactContext = reactContext;
    }

    public void release() {
        if (player != null) {
            player.release();
            // Clearing the field makes later play or pause calls throw until prepare builds a new
            // player.
            player = null;
        }
    }

    public void pause(Promise promise) {
        if (player == null) {
            // This throws an Error, not an exception, so ordinary catch blocks for Exception will
            // not intercept it.
            throw new Error("You need to call prepare before you can call pause");
        }
        player.pause();
        promise.resolve(true);
    }

    public void play(String uri, Promise promise) {
        if (player == null) {
            throw new Error("You need to call prepare before you can call play");
        }
        MediaItem to = MediaItem.fromUri(uri);
        player.setMediaItem(to);
        player.prepare();
        player.play();
        seeked = false;
        pendingPromise = promise;
        player.setPlayWhenReady(true);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_READY) {
                    // seek once to a random point between 10% and 80% of the track
                    var value = DelayedTasks.randomBetween(player.getDuration() * 0.1, player.getDuration() * 0.8);
                    // The state listener may report the ready state more than once per play
                    // call, so this flag limits the random seek to the first report; play resets
                    // it.
                    if (!seeked) {
                        // For a track of 200000 ms the bounds passed are 20000 and 160000.
                        player.seekTo(value);
                        seeked = true;
                    }
                    if (pendingPromise != null) {
                        pendingPromise.resolve(true);
                        // Cleared after resolving so a second ready report cannot resolve the same
                        // promise twice.
                        pendingPromise = null;
                    }
                }
            }
        });
    }

    public void prepare() {
        if (player == null) {
            // Builds the player only if none exists, so repeated calls keep the current player.
            player = new ExoPlayer.Builder(reactContext).build();
        }
    }
}
