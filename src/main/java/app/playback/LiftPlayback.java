/*
 * Drives lift playback on a shared MusicModule by forwarding queue, swap, skip, seek and play
 * commands. It reports status codes to JavaScript through the WorkoutController as
 * "liftPlaybackStatusChanged" events. It caches the last known position and duration, set by
 * updatePosition, by seekTo with forShift and by pause. skipToPreviousWithCallback hands off to
 * TrackIndexCallback and then SkipNextCallback, which read position, playbackRate and musicModule
 * directly; that is why those fields are package-visible.
 */
package app.playback;

import com.doublesymmetry.trackplayer.module.MusicModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NoSuchKeyException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import com.melviTo.AuthCallback;
import com.melviTo.nativeModules.PromiseAdapter;
import com.melviTo.nativeModules.WorkoutController;

public class LiftPlayback implements PlaybackController {

    private double duration = 0.0d;
    /**
     * TrackIndexCallback passes this value as the offset for skipToNext, so it should be current
     * before skipToPreviousWithCallback runs.
     */
    double position = 0.0d;
    /**
     * SkipNextCallback hands this to setRate after a skip. Nothing in this class changes it from
     * 1.
     */
    long playbackRate = 1;

    final MusicModule musicModule;
    private final WorkoutController bridge;

    public LiftPlayback(MusicModule musicModule, WorkoutController bridge) {
        this.musicModule = musicModule;
        this.bridge = bridge;
    }

    /**
     * Handles the result of checkIsPlaying. If music is already playing, the bridge is told to
     * force a shift. Otherwise play starts with an adapter that has no callback.
     */
    private Void handleIsPlaying(Boolean isMusicPlaying) {
        if (isMusicPlaying) {
            bridge.forceShift();
        } else {
            play(PromiseAdapter.createPromiseAdapter(null));
        }

        return null;
    }

    @Override
    public void insertTrackAtStart(ReadableMap track) {
        // Clearing progress before the swap keeps the previous track's position and duration from
        // carrying over.
        duration = 0.0d;
        position = 0.0d;

        musicModule.swopTrack(track, 1);
    }

    @Override
    public void loadQueue(ReadableArray queue, ReadableMap settings) {
        // Only the first queue entry's startPosition is read. If that key is missing, or reading
        // it throws NoSuchKeyException, the cached position starts at 0.
        ReadableMap track = queue.getMap(0);

        try {
            position = track.hasKey("startPosition") ? track.getInt("startPosition") : 0.0;
        } catch (NoSuchKeyException e) {
            position = 0.0d;
        }

        musicModule.add(queue, 1, PromiseAdapter.createPromiseAdapter(null));
    }

    @Override
    public void skipToPreviousWithCallback(AuthCallback<Void> callback, boolean isFreeForm) {
        // Status 2 is emitted before the asynchronous index lookup. TrackIndexCallback then
        // decides whether to skip before playing.
        emitLiftStatus(2);

        musicModule.getCurrentTrack(PromiseAdapter.createPromiseAdapter(new TrackIndexCallback(this, callback)));
    }

    @Override
    public void seekTo(int position, boolean forShift) {
        // With forShift set, only the cache changes and the player does not move. Otherwise the
        // module seeks and the cache waits for updatePosition.
        if (forShift) {
            this.position = position;
        } else {
            musicModule.seekTo(position, PromiseAdapter.createPromiseAdapter(null));
        }
    }

    @Override
    public void updatePosition(double progress, double duration) {
        this.position = progress;
        this.duration = duration;
    }

    /**
     * Adapts the module's untyped play result to the caller's Void callback and passes errors
     * through unchanged.
     */
    final void playWithCallback(final AuthCallback<Void> callback) {
        musicModule.play(PromiseAdapter.createPromiseAdapter(new AuthCallback<Object>() {
            public void onSuccess(Object obj) {
                callback.onSuccess(null);
            }
            public void onError(String error) {
                callback.onError(error);
            }
        }));
    }

    private static Void noop() {
        return null;
    }

    public void seekRelativeToDuration(int offsetSeconds) {
        musicModule.seekToBasedOnDuration(offsetSeconds);
    }


    @Override
    public void loadTrack(ReadableMap track, boolean isSwop) {
        // The isSwop flag is not used here, and the completion action does nothing.
        musicModule.changeCurrentPlaying(1, track, () -> noop());
    }

    @Override
    public void skipToNext(Promise promise) {
        musicModule.skipToNext(0, promise);
    }

    @Override
    public void setProperty(String property, int value) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void skipToPrevious(Promise promise) {
        musicModule.skipToPrevious(0, promise);
    }

    @Override
    public void pause(AuthCallback<Void> callback) {
        // Pause runs only after the position read succeeds, and that read is cached as a Double so
        // a later skip starts where playback stopped. A successful pause emits status 1. A failed
        // read emits status 5, while a failed pause reports the error with no status event.
        musicModule.getPosition(PromiseAdapter.createPromiseAdapter(new AuthCallback<Object>() {
            @Override
            public void onSuccess(Object position) {
                LiftPlayback.this.position = (Double)position;
                musicModule.pause(PromiseAdapter.createPromiseAdapter(new AuthCallback<Object>() {
                    @Override
                    public void onSuccess(Object param) {
                        emitLiftStatus(1);

                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(String error) {
                        callback.onError(error);
                    }
                }));
            }

            @Override
            public void onError(String error) {
                emitLiftStatus(5);

                callback.onError(error);
            }
        }));
    }

    @Override
    public void checkIsPlaying() {
        musicModule.getIsPlaying(isMusicPlaying -> handleIsPlaying(isMusicPlaying));
    }

    @Override
    public void play(Promise promise) {
        musicModule.play(promise);
    }

    @Override
    public void seekRelative(boolean forward) {
        // Uses a fixed 15-second step. For example, seekRelative(false) passes -15 to
        // seekToBasedOnDuration.
        int amount = 15;

        if (!forward) {
            amount = -amount;
        }

        seekRelativeToDuration(amount);
    }

    private void emitLiftStatus(int status) {
        WritableMap map = Arguments.createMap();
        map.putInt("status", status);

        bridge.emitEvent("liftPlaybackStatusChanged", map);
    }

    public double getPosition() {
        return position;
    }
}
