/*
 * Runs podcast playback on the shared MusicModule and remembers where each track url was left.
 * loadQueue has to run first: it reads the speed and trim-silence settings, records the first url
 * and opens the activity's private SharedPreferences for stored positions. updatePosition feeds
 * the cached position. Pausing and switching tracks save it, and loading a track seeks back to the
 * saved value. Every play goes through skipToPreviousWithCallback, which rewinds by getSeekOffset,
 * reapplies rate and skip-silence, then plays. Status codes go to JavaScript as
 * "restPlaybackStatusChanged" events.
 */
package app.playback;

import android.content.Context;
import android.content.SharedPreferences;

import com.doublesymmetry.trackplayer.module.MusicModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import com.melviTo.AuthCallback;
import com.melviTo.nativeModules.PromiseAdapter;
import com.melviTo.nativeModules.WorkoutController;

public class PodcastPlayback implements PlaybackController {

    private final MusicModule musicModule;
    private final WorkoutController bridge;

    /**
     * Base rewind in seconds, which getSeekOffset multiplies by the current speed.
     */
    private final float rewindSeconds = 3.0f;
    private double duration = 0.0d;
    private double position = 0.0d;
    private float speed = 1.0f;
    private String currentUrl = "";
    /**
     * Stays null until loadQueue runs. storePosition skips saving while it is null, but
     * seekToStoredPosition reads it directly, so seeking to a stored position needs loadQueue
     * first.
     */
    private SharedPreferences preferences;
    private boolean trimSilence;

    public PodcastPlayback(MusicModule musicModule, WorkoutController bridge) {
        this.bridge = bridge;
        this.musicModule = musicModule;
    }


    private void emitPlaybackStatus(int status) {
        WritableMap map = Arguments.createMap();
        map.putInt("status", status);

        bridge.emitEvent("restPlaybackStatusChanged", map);
    }

    // Positions are stored in milliseconds, keyed by track url.
    private void seekToStoredPosition(String url) {
        // Converts back to seconds with integer division. For example, 125000 becomes 125, and a
        // url never stored reads 0.
        seekToPosition(preferences.getLong(url, 0) / 1000);
    }

    private void storePosition(String url, Long position) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // Seconds are multiplied by 1000 before saving, and commit writes synchronously.
            editor.putLong(url, position * 1000);
            editor.commit();
        }
    }

    /**
     * Runs after the module has switched tracks: makes the track's url current, then seeks to its
     * saved position.
     */
    private Void resumeFromUrl(ReadableMap track) {
        String url = track.getString("url");

        currentUrl = url;

        seekToStoredPosition(url);

        return null;
    }

    private Void startFromUrl(ReadableMap track) {
        String url = track.getString("url");

        currentUrl = url;

        seekToStoredPosition(url);

        return null;
    }

    private Void handleIsPlaying(Boolean isMusicPlaying) {
        if (isMusicPlaying) {
            bridge.forceShift();
        } else {
            play(PromiseAdapter.createPromiseAdapter(null));
        }

        return null;
    }

    /**
     * Pushes the cached speed and skip-silence flag to the module. The rewind-and-play path calls
     * it after skipping, before play.
     */
    public void applySettings() {
        musicModule.setRate(speed, PromiseAdapter.createPromiseAdapter(null));
        musicModule.toggleSkipSilence(trimSilence);
    }

    /**
     * The speed is always cached, but it reaches the player only while the podcast is selected.
     * Otherwise the promise resolves at once, and applySettings or the next loadQueue sends the
     * cached value later.
     */
    public void setPlaybackRate(float speed, Promise promise) {
        this.speed = speed;

        if (bridge.isPodcastSelected()) {
            musicModule.setRate(speed, promise);
        } else {
            promise.resolve(null);
        }
    }

    public void setTrimSilence(boolean trimSilence) {
        this.trimSilence = trimSilence;
        if (bridge.isPodcastSelected()) {
            musicModule.toggleSkipSilence(trimSilence);
        }
    }

    @Override
    public void loadTrack(ReadableMap track, boolean restore) {
        // With restore set, the switch happens without saving. Otherwise the outgoing track's
        // position is saved first. Either way, the new url's saved position is applied once the
        // change completes.
        if (restore) {
            musicModule.changeCurrentPlaying(0, track, () -> resumeFromUrl(track));
        } else {
            saveCurrentPosition();

            musicModule.changeCurrentPlaying(0, track, () -> startFromUrl(track));
        }
    }

    @Override
    public void insertTrackAtStart(ReadableMap track) {
        // Clears tracked progress and names the new track before it is added at index 0.
        duration = 0.0d;
        position = 0.0d;
        currentUrl = track.getString("url");

        musicModule.add(track, 0);
    }

    @Override
    public void pause(AuthCallback<Void> callback) {
        // The position is saved before pausing, so it is kept even if the pause fails.
        saveCurrentPosition();

        musicModule.pause(PromiseAdapter.createPromiseAdapter(new AuthCallback<Object>() {
            public void onSuccess(Object track) {
                emitPlaybackStatus(1);
                callback.onSuccess(null);
            }

            public void onError(String error) {
                callback.onError(error);
            }
        }));
    }

    @Override
    public void loadQueue(ReadableArray queue, ReadableMap settings) {
        // A missing key keeps the previously cached speed or trim flag.
        if (settings.hasKey("podcastSpeed")) {
            speed = (float) settings.getDouble("podcastSpeed");
        }

        if (settings.hasKey("trimSilence")) {
            trimSilence = settings.getBoolean("trimSilence");
        }

        currentUrl = queue.getMap(0).getString("url");

        // Requires the bridge to have an activity at this point, since the preferences come from
        // it.
        preferences = bridge.getActivity().getPreferences(Context.MODE_PRIVATE);

        emitPlaybackStatus(2);

        musicModule.setRate(speed, PromiseAdapter.createPromiseAdapter(null));

        // Once the queue is added, the callback applies skip-silence, seeks to the first url's
        // saved position and plays the first element. An add error is ignored.
        musicModule.add(queue, -1, PromiseAdapter.createPromiseAdapter(new AuthCallback<Object>() {
            public void onSuccess(Object obj) {
                musicModule.toggleSkipSilence(trimSilence);
                seekToStoredPosition(currentUrl);

                musicModule.playFirstElement();
            }
            public void onError(String error) {
            }
        }));
    }

    @Override
    public void skipToPreviousWithCallback(AuthCallback<Void> callback, boolean isFreeForm) {
        emitPlaybackStatus(2);

        // The rewind target comes from the cached position. Status 2 has already been emitted
        // before this asynchronous call.
        musicModule.skipToPrevious((float)getSeekOffset(isFreeForm), PromiseAdapter.createPromiseAdapter(new AuthCallback<Object>() {
            public void onSuccess(Object track) {
                applySettings();

                musicModule.play(PromiseAdapter.createPromiseAdapter(new AuthCallback<Object>() {
                    public void onSuccess(Object obj) {
                        callback.onSuccess(null);
                    }
                    public void onError(String error) {
                        callback.onError(error);
                    }
                }));
            }
            public void onError(String error) {
                callback.onError(error);
            }
        }));
    }

    @Override
    public void seekTo(int position, boolean commit) {
        if (commit) {
            musicModule.seekTo(position, PromiseAdapter.createPromiseAdapter(null));
        } else {
            this.position = position;
        }
    }

    @Override
    public void updatePosition(double position, double duration) {
        this.position = position;
        this.duration = duration;
    }

    public void seekToPosition(final long seconds) {
        // The seek runs only after play succeeds. Because play itself rewinds first, the requested
        // seconds are applied after that rewind. If play fails, the seek is dropped silently.
        play(PromiseAdapter.createPromiseAdapter(new AuthCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                musicModule.seekTo(seconds, PromiseAdapter.createPromiseAdapter(null));
            }

            @Override
            public void onError(String str) {
            }
        }));
    }

    public void resume(boolean isFreeForm) {
        musicModule.resume(getSeekOffset(isFreeForm));
    }

    public void seekRelativeToDuration(int offsetSeconds) {
        musicModule.seekToBasedOnDuration(offsetSeconds);
    }

    /**
     * Past 3 seconds, saves 3 seconds earlier, then truncates to whole seconds. For example, 62.7
     * is saved as 59, and 2.5 is saved as 2.
     */
    public void saveCurrentPosition() {
        double position = this.position;

        if (this.position > 3.0d) {
            position -= 3.000d;
        }

        storePosition(currentUrl, (long) position);
    }

    @Override
    public void skipToNext(Promise promise) {
        musicModule.skipToNext(0, promise);
    }

    @Override
    public void setProperty(String property, int value) {
        throw new Error("Not implemented");
    }

    @Override
    public void destroy() {
        musicModule.reset(PromiseAdapter.createPromiseAdapter(null));
    }

    @Override
    public void skipToPrevious(Promise promise) {
        musicModule.skipToPrevious(0, promise);
    }

    @Override
    public void checkIsPlaying() {
        musicModule.getIsPlaying(isMusicPlaying -> handleIsPlaying(isMusicPlaying));
    }

    @Override
    public void play(final Promise promise) {
        // Play always rewinds through the skip path with isFreeForm false, so the fade steps are
        // subtracted too.
        skipToPreviousWithCallback(new AuthCallback<Void>() {
            @Override
            public void onSuccess(Void value) {
                promise.resolve(null);
            }

            @Override
            public void onError(String error) {
                promise.reject(error, error);
            }
        }, false);
    }

    @Override
    public void seekRelative(boolean forward) {
        int amount = 15;

        if (!forward) {
            amount = -amount;
        }

        seekRelativeToDuration(amount);
    }

    // Rewinds by a speed-scaled amount and, unless free-form, by the fade length as well.
    public double getSeekOffset(boolean isFreeForm) {
        // Example: speed 1.5 and position 100.8 give an offset of 4.5. That yields 96.3, truncated
        // to 96, then VolumeController.fadeStepCount is subtracted when not free-form. A position
        // at or below the offset comes back unchanged.
        double position = this.position;
        double rewindOffset = this.speed * rewindSeconds;

        if (position > rewindOffset) {
            position = (long) (position - rewindOffset);
            if (!isFreeForm) {
                position -= VolumeController.fadeStepCount;
            }
        }

        return position;
    }

    public void clearSavedPosition() {
        // Stores 0 for the current url, so the next load starts at the beginning.
        storePosition(currentUrl, 0L);
    }
}
