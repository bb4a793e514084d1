/*
 * First step of LiftPlayback.skipToPreviousWithCallback. It receives the current track index and,
 * if that index is 1, plays at once. Otherwise it skips forward using the cached position as the
 * offset and lets SkipNextCallback play.
 */
package app.playback;

import com.melviTo.AuthCallback;
import com.melviTo.nativeModules.PromiseAdapter;

class TrackIndexCallback implements AuthCallback<Object> {
    final LiftPlayback playback;
    final AuthCallback callback;

    // Moves to the track at index 1 first if it is not already current.
    public void onSuccess(Object index) {
        // The result is cast to Integer, so the module must report the index as an Integer.
        if (1 != (Integer)index) {
            playback.musicModule.skipToNext(
                    (float)playback.position, PromiseAdapter.createPromiseAdapter(new SkipNextCallback(this))
            );
            return;
        }

        playback.playWithCallback(callback);
    }

    public void onError(String str) {
        callback.onError(str);
    }

    TrackIndexCallback(LiftPlayback playback, AuthCallback callback) {
        this.playback = playback;
        this.callback = callback;
    }
}
