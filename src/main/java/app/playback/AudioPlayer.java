package app.playback;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;

import o7.r_2;
import o7.t2_2;
import o7.y1_2;

import podcast.DelayedTasks;

public class AudioPlayer {
    private final ReactContext reactContext;
    private r_2 player;
    private boolean seeked;
    private Promise pendingPromise;

    public AudioPlayer(ReactContext reactContext){
        this.reactContext = reactContext;
    }

    /**
     * Repeated calls do nothing. Once the player is nulled, pause and play throw until prepare is
     * called again.
     */
    public void release() {
        if (player != null) {
            player.a();
            player = null;
        }
    }

    public void pause(Promise promise) {
        if (player == null) {
            throw new Error("You need to call prepare before you can call pause");
        }
        player.pause();
        promise.resolve(true);
    }

    public void play(String uri, Promise promise) {
        if (player == null) {
            throw new Error("You need to call prepare before you can call play");
        }
        y1_2 to = y1_2.e(uri);
        player.T(to);
        player.m();
        player.o();
        seeked = false;
        pendingPromise = promise;
        player.L(true);
        player.y(new t2_2.d_2() {
            @Override
            public void R(int playbackState) {
                if (playbackState == r_2.STATE_READY) {
                    // seek once to a random point between 10% and 80% of the track
                    var value = DelayedTasks.randomBetween(player.getDuration() * 0.1, player.getDuration() * 0.8);
                    // The state listener may report state 3 more than once per play call, so this
                    // flag limits the random seek to the first report; play resets it.
                    if (!seeked) {
                        player.n(value);
                        seeked = true;
                    }
                    // The promise is cleared after resolving, so later reports never resolve it a
                    // second time.
                    if (pendingPromise != null) {
                        pendingPromise.resolve(true);
                        pendingPromise = null;
                    }
                }
            }
        });
    }

    /**
     * An existing player is kept, so repeated prepare calls reuse one instance.
     */
    public void prepare() {
        if (player == null) {
            player = new r_2.b_2(reactContext).f();
        }
    }
}
