/*
 * Implements PlaybackController on top of the Spotify remote app module, running a
 * SilentTrackPlayer alongside Spotify playback. A pending URI and index hold a track chosen while
 * a podcast is selected, or set by loadQueue or insertTrackAtStart. startPlayback plays that track
 * and clears it, or resumes when none is pending. loadQueue and skipToPreviousWithCallback connect
 * first when needed. A successful connect reports the connection and starts the event listener,
 * then starts playback unless a podcast is selected. updateState keeps the silent tracker and the
 * display's playback status in step with Spotify.
 */
package app.playback;

import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.melviTo.AuthCallback;
import com.melviTo.SpotifyRemoteAuthModuleHolder;
import com.melviTo.nativeModules.PromiseAdapter;
import com.melviTo.nativeModules.WorkoutController;
import com.reactlibrary.RNSpotifyRemoteAppModule;
import com.reactlibrary.RNSpotifyRemoteAuthModule;

public class SpotifyRemoteController implements PlaybackController {


    /**
     * A null value makes startPlayback resume instead of playing a specific item.
     */
    private String pendingUri;
    private final SilentTrackPlayer progressTracker;
    private final RNSpotifyRemoteAuthModule authModule;
    private final RNSpotifyRemoteAppModule appModule;
    private final WorkoutController mode;
    private final ReactApplicationContext context;

    private boolean wasPlaying = false;
    private double startVolume = 0;
    private double endVolume = 0;

    private int pendingIndex = 0;


    public SpotifyRemoteController(RNSpotifyRemoteAppModule appModule, WorkoutController mode, ReactApplicationContext context) {
        this.appModule = appModule;
        this.mode = mode;


        authModule = SpotifyRemoteAuthModuleHolder.getSpotifyRemoteAuthModule(context);
        this.context = context;
        progressTracker = new SilentTrackPlayer(context);
    }

    /**
     * The state is marked as playing before the asynchronous Spotify call, so the tracker and
     * display switch even if that call later fails.
     */
    private void startPlayback(AuthCallback promise) {
        updateState(true);
        if (pendingUri != null) {
            appModule.playItemWithIndex(this.pendingUri, this.pendingIndex, PromiseAdapter.createPromiseAdapter(promise));
            // The pending item is cleared as soon as the request is issued, so a retry after a
            // failure resumes rather than replaying it.
            pendingUri = null;
            pendingIndex = 0;
        } else {
            appModule.resume(PromiseAdapter.createPromiseAdapter(promise));
        }
    }

    /**
     * Pausing only touches the tracker during a workout. For example, isPlaying false with
     * workoutStarted false leaves the tracker alone, but the display still receives false.
     */
    private void updateState(boolean isPlaying) {
        if (isPlaying) {
            progressTracker.playLooped();
            wasPlaying = false;
        } else if (mode.workoutStarted) {
            progressTracker.pause();
            wasPlaying = true;
        }
        mode.getDisplayController().sendPlaybackStatus(isPlaying);
    }

    @Override
    public void setProperty(String property, int value) {
        // While a podcast is selected the track is stored for the next startPlayback instead of
        // interrupting the podcast.
        if (mode.isPodcastSelected()){
            this.pendingUri = property;
            this.pendingIndex = value;
            Toast.makeText(context, "The song will start playing when you shift to music", Toast.LENGTH_LONG).show();
        } else {
            appModule.playItemWithIndex(property, value, PromiseAdapter.createPromiseAdapter(null));
        }
    }

    @Override
    public void insertTrackAtStart(ReadableMap track) {
        // Overwrites any track already pending and always starts it from index 0.
        this.pendingUri = track.getString("url");
        this.pendingIndex = 0;
    }

    @Override
    public void pause(AuthCallback mediaCallback) {
        appModule.pause(PromiseAdapter.createPromiseAdapter(mediaCallback));
        updateState(false);
    }

    @Override
    public void loadQueue(ReadableArray tracks, ReadableMap podcast) {
        // Only the first track's URL is kept, and the index from an earlier call is left
        // unchanged.
        this.pendingUri = tracks.getMap(0).getString("url");
        // Prepares the silent track that updateState later loops during Spotify playback.
        progressTracker.prepareSilentTrack();
        if (appModule.isConnected()) {
            appModule.startEventListener();
        } else {
            connect(PromiseAdapter.createPromiseAdapter(null));
        }
    }

    @Override
    public void skipToPreviousWithCallback(AuthCallback callback, boolean playIfPaused) {
        // This starts playback, connecting first if needed. If the connection fails, the callback
        // gets the error.
        if (appModule.isConnected()) {
            startPlayback(callback);
        } else {
            connect(PromiseAdapter.createPromiseAdapter(new AuthCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    startPlayback(callback);
                }

                @Override
                public void onError(String error) {
                    callback.onError(error);
                }
            }));
        }
    }

    @Override
    public void seekRelative(boolean forward) {
        if (forward) {
            skipToNext(PromiseAdapter.createPromiseAdapter(null));
        } else {
            skipToPrevious(PromiseAdapter.createPromiseAdapter(null));
        }
    }

    @Override
    public void updatePosition(double start, double targetPace) {

        this.startVolume = targetPace;
        this.endVolume = start;
    }

    public void disconnect(Promise promise) {
        appModule.disconnect(promise);
        progressTracker.release();
    }

    public boolean isAppConnected() {
        // The null check lets callers query before a module has been supplied.
        return appModule != null && appModule.isConnected();
    }

    @Override
    public void loadTrack(ReadableMap track, boolean play) {
        // Plays the URL directly, bypassing and leaving untouched any pending track.
        appModule.playUri(track.getString("url"), PromiseAdapter.createPromiseAdapter(null));
    }

    @Override
    public void skipToNext(Promise promise) {
        appModule.skipToNext(promise);
    }

    @Override
    public void destroy() {
        // Pauses with callbacks that ignore the result, so the pause and the state update happen
        // without reporting back.
        this.pause(new AuthCallback<Void>() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(Void result) {

            }
        });
    }

    @Override
    public void skipToPrevious(Promise promise) {
        appModule.skipToPrevious(promise);
    }

    @Override
    public void checkIsPlaying() {
        this.mode.forceShift();
    }

    @Override
    public void play(Promise promise) {
        // Adapts the callback to the promise, and a failure passes the error text as both the code
        // and the message.
        this.startPlayback(new AuthCallback() {
            @Override
            public void onSuccess(Object result) {
                promise.resolve(result);
            }

            @Override
            public void onError(String error) {
                promise.reject(error, error);
            }
        });
    }

    @Override
    public void seekTo(int adjust, boolean playIfPaused) {
        // Converts seconds to milliseconds, so an adjust of 5 seeks to 5000.
        appModule.seek(1000 * adjust, PromiseAdapter.createPromiseAdapter(null));
    }

    public boolean isConnected() {
        return appModule.isConnected();
    }

    public void connect(Promise promise) {

        // The promise is never rejected: a connection or playback failure resolves it with false.
        this.appModule.connect(authModule, PromiseAdapter.createPromiseAdapter(new AuthCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                mode.getDisplayController().sendConnectionState(true);
                appModule.startEventListener();
                if (mode.isPodcastSelected()) {
                    promise.resolve(true);
                } else {
                    updateState(true);
                    // In music mode the promise completes only after this playback attempt,
                    // resolving true or false.
                    startPlayback(new AuthCallback<Object>() {
                        @Override
                        public void onSuccess(Object playbackResult) {
                            promise.resolve(true);
                        }

                        @Override
                        public void onError(String error) {
                            promise.resolve(false);
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                promise.resolve(false);
            }
        }));
    }

    public void setShuffling(Boolean shuffle, Promise promise) {
        this.appModule.setShuffling(shuffle, promise);

    }
}
