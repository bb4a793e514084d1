/*
 * Common command set implemented by LiftPlayback and PodcastPlayback, so callers can drive either
 * mode through one type. The boolean flags are read differently by each implementation.
 */
package app.playback;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import com.melviTo.AuthCallback;

public interface PlaybackController {
    void loadQueue(ReadableArray queue, ReadableMap settings);
    void skipToNext(Promise promise);
    void destroy();
    void skipToPrevious(Promise promise);
    void setProperty(String property, int value);
    void play(Promise promise);
    void checkIsPlaying();
    void pause(AuthCallback<Void> callback);
    void loadTrack(ReadableMap track, boolean restore);
    void seekRelative(boolean forward);
    /**
     * The two implementations read this flag in opposite senses. LiftPlayback caches on true and
     * seeks on false; PodcastPlayback seeks on true and caches on false.
     */
    void seekTo(int position, boolean commit);
    void updatePosition(double position, double duration);
    void skipToPreviousWithCallback(AuthCallback<Void> callback, boolean skipRewind);
    void insertTrackAtStart(ReadableMap track);
}
