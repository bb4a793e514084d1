/*
 * Second step of LiftPlayback's skip-back chain. When skipToNext succeeds, it restores the
 * playback rate and then plays, reporting to the original callback. A skip error goes straight to
 * that callback.
 */
package app.playback;

import com.melviTo.AuthCallback;
import com.melviTo.nativeModules.PromiseAdapter;

class SkipNextCallback implements AuthCallback<Object> {
    final TrackIndexCallback trackIndexCallback;

    public void onSuccess(Object obj) {
        trackIndexCallback.playback.musicModule.setRate(
                trackIndexCallback.playback.playbackRate, PromiseAdapter.createPromiseAdapter(null)
        );

        trackIndexCallback.playback.playWithCallback(trackIndexCallback.callback);
    }

    public void onError(String str) {
        trackIndexCallback.callback.onError(str);
    }

    /**
     * Keeps the TrackIndexCallback so the playback and the caller's callback are reached through
     * it.
     */
    SkipNextCallback(TrackIndexCallback trackIndexCallback) {
        this.trackIndexCallback = trackIndexCallback;
    }
}
