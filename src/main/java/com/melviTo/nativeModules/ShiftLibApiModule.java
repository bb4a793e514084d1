/*
 * Exposes a React Native module named ShiftLibApi, and most of its methods forward to one
 * WorkoutController built in the constructor. A separate AudioPlayer serves preview clips, and a
 * PodcastUtils serves episode lists and notes. Some methods hand their promise to a helper to
 * settle. Others call the controller synchronously and resolve true at once, which only means the
 * call returned. Volume calls take a rest flag: false means lift and true means rest. A few
 * methods use static helpers for the file path and the splash screen, or resolve without touching
 * any helper.
 */
package com.melviTo.nativeModules;

import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import app.playback.AudioPlayer;
import app.playback.AppModuleProvider;

import podcast.PodcastUtils;

import files.FilePathHelper;

import splash.SplashScreenHelper;

public class ShiftLibApiModule extends ReactContextBaseJavaModule {
    /**
     * The single controller behind the workout, music, podcast, volume and Spotify-connection
     * methods of this module instance.
     */
    private final WorkoutController commandCenter;

    private final PodcastUtils podcastUtils;

    /**
     * Kept apart from the controller and used only by the four preview methods.
     */
    private final AudioPlayer simpleMediaPlayer;
    public ShiftLibApiModule(ReactApplicationContext reactContext,
                             AppModuleProvider appModuleProvider) {
        super(reactContext);

        commandCenter = new WorkoutController(
                reactContext,
                appModuleProvider
        );

        this.simpleMediaPlayer = new AudioPlayer(reactContext);

        this.podcastUtils = new PodcastUtils(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    public static final String REACT_CLASS = "ShiftLibApi";

    @ReactMethod
    public void getWorkoutSecondsElapsed(Promise promise) {
        // Resolves directly with whatever getCurrentRound returns; no conversion happens here.
        promise.resolve(commandCenter.getCurrentRound());
    }

    @ReactMethod
    public void prepareWorkout(
            ReadableArray liftTracks,
            ReadableArray restTracks,
            ReadableMap initLiftTrack,
            ReadableMap initRestTrack,
            Promise promise
    ) {
        // Passes both track lists, each mode's starting track and the promise through unchanged,
        // and the controller settles the promise.
        commandCenter.startWorkout(
                liftTracks,
                restTracks,
                initLiftTrack,
                initRestTrack,
                promise
        );
    }

    @ReactMethod
    public void setMusicSource(String source, Promise promise) {
        // The controller settles the promise for the chosen source.
        commandCenter.selectMusicSource(source, promise);
    }

    @ReactMethod
    public void finishWorkout(Promise promise) {
        commandCenter.finishWorkoutIfStarted(promise);
    }

    @ReactMethod
    public void forwardPodcast() {
         // Takes no promise, so JavaScript cannot await the controller's mute. backwardsPodcast
         // likewise calls unmute.
         commandCenter.mute();
    }
    @ReactMethod
    public void backwardsPodcast() {
        commandCenter.unmute();
    }
    @ReactMethod
    public void setPodcastSpeed(float speed, Promise promise) {
        commandCenter.setPodcastSpeed(speed, promise);
    }

    @ReactMethod
    public void toggleTrimSilence(boolean state, Promise promise) {
        commandCenter.setPodcastRepeat(state, promise);
    }

    @ReactMethod
    public void setShuffling(boolean state, Promise promise) {
        commandCenter.setShuffling(state, promise);
    }

    @ReactMethod
    public void pausePodcast(Promise promise) {
        commandCenter.loadPodcastInfo(promise);
    }
    @ReactMethod
    public void resumePodcast(Promise promise) {
        commandCenter.fetchPodcastEpisodes(promise);
    }
    @ReactMethod
    public void getLiftVolume(Promise promise) {
        // Lift reads the level with false and rest with true, and setAudioLevel below uses the
        // same flag order.
        promise.resolve(commandCenter.getVolumeLevel(false));
    }

    @ReactMethod
    public void getRestVolume(Promise promise) {
        promise.resolve(commandCenter.getVolumeLevel(true));
    }

    @ReactMethod
    public void setLiftVolume(double value, Promise promise) {
        // The promise resolves true right after the synchronous call, whatever level the
        // controller applied.
        commandCenter.setAudioLevel(value, false);
        promise.resolve(true);
    }

    @ReactMethod
    public void setRestVolume(double value, Promise promise) {
        commandCenter.setAudioLevel(value, true);
        promise.resolve(true);
    }

    @ReactMethod
    public void forcedShift(Promise promise) {
        commandCenter.forceShiftAsync(promise);
    }

    @ReactMethod
    public void previousMusic(Promise promise) {
        commandCenter.getPlaybackInfo(promise);
    }
    @ReactMethod
    public void playMusic(ReadableMap reactState, Promise promise) {
        // Makes the same controller call as playPodcast, but passes false for both flags where
        // playPodcast passes true and its playWhenReady argument.
        commandCenter.playTrack(reactState,false, false);
        promise.resolve(true);
    }

    @ReactMethod
    public void playPodcast(ReadableMap reactState, boolean playWhenReady, Promise promise) {
        commandCenter.playTrack(reactState, true, playWhenReady);
        promise.resolve(true);
    }
    @ReactMethod
    public void pauseMusic(Promise promise) {
        commandCenter.pauseMusic(promise);
    }

    @ReactMethod
    public void resumeMusic(Promise promise) {
        commandCenter.resumeMusic(promise);
    }

    @ReactMethod
    public void applyTimerAlerts(ReadableMap props, Promise promise) {
        // The timer-alert props go to the controller as given, and the promise resolves without
        // waiting for any effect.
        commandCenter.configureBeeps(props);
        promise.resolve(true);
    }
    @ReactMethod
    public void changeCompoundRound(int compoundRound, Promise promise) {
        commandCenter.setCompoundRoundIndex(compoundRound);
        promise.resolve(true);
    }
    @ReactMethod
    public void onToggleFreezeModeWithHeadphones(boolean value, Promise promise) {
        commandCenter.setFreezeMode(value);
        promise.resolve(true);
    }

    @ReactMethod
    public void playSongInQueue(String songUri, int seekSeconds, Promise promise) {
        // Starts the song at seekSeconds through the controller, then resolves true at once.
        commandCenter.playSong(songUri, seekSeconds);
        promise.resolve(true);
    }

    @ReactMethod
    public void skipMusic(Promise promise) {
        commandCenter.getPlaybackPosition(promise);
    }

    @ReactMethod
    public void resetWorkout(Promise promise) {
        // Resets the controller's rounds synchronously. Ending the workout is the separate
        // finishWorkoutIfStarted call.
        commandCenter.resetRounds();
        promise.resolve(true);
    }

    @ReactMethod
    public void tearDownAudio() {
        commandCenter.tearDown();
    }

    @ReactMethod
    public void playSound(int soundId, Promise promise) {
        commandCenter.playSoundId(soundId);
        promise.resolve(true);
    }
    @ReactMethod
    public void applyTimer(ReadableMap props, Promise promise) {
       commandCenter.updateTimer(props);
       promise.resolve(true);
    }

    @ReactMethod
    public void resetAudio(Promise promise) {
        // Makes the same controller call as finishWorkout, so both methods behave alike from
        // JavaScript.
        commandCenter.finishWorkoutIfStarted(promise);
    }

    @ReactMethod
    public void setShowRoundsCounter(boolean showRoundCounter, Promise promise) {
        commandCenter.setShowRoundsCounter(showRoundCounter);
        promise.resolve(true);
    }

    @ReactMethod
    public void fetchInitVolume(boolean isRest, Promise promise) {
        // Builds one map for the chosen mode: its current level under position, and the
        // controller's peak and average levels under maxVolume and minVolume.
        final WritableMap volume = new WritableNativeMap();
        volume.putDouble("position", commandCenter.getVolumeLevel(isRest));
        volume.putDouble("maxVolume", commandCenter.getPeakLevel());
        volume.putDouble("minVolume", commandCenter.getAverageLevel());
        promise.resolve(volume);
    }

    @ReactMethod
    public void pausePreviewAudio(Promise promise) {
        simpleMediaPlayer.pause(promise);
    }

    @ReactMethod
    public void previewAudio(String url, Promise promise) {
        simpleMediaPlayer.play(url, promise);
    }

    @ReactMethod
    public void cleanUpPreviewAudio(Promise promise) {
        simpleMediaPlayer.release();
        promise.resolve(true);
    }

    @ReactMethod
    public void preparePreviewAudio(Promise promise) {
        simpleMediaPlayer.prepare();
        promise.resolve(true);
    }

    @ReactMethod
    public void fetchEpisodes(String episodeTitle, Promise promise) {
        podcastUtils.fetchEpisodes(episodeTitle, promise);
    }

    @ReactMethod
    public void fetchNotes(String episodeTitle, String notesTitle, String audioUrl, Promise promise) {
        podcastUtils.getNote(audioUrl, episodeTitle, notesTitle, promise);
    }

    @ReactMethod
    public void isSpotifyInstalled(Promise promise) {
        // getPackageInfo throws NameNotFoundException when the named package is absent. That case
        // resolves false instead of rejecting, so the promise settles with a boolean either way.
        try {
            final String packageName = "com.spotify.music";
            this.getReactApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            promise.resolve(true);
        } catch (PackageManager.NameNotFoundException e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void startAppLoop(Promise promise) {
        // Resolves true without calling any helper.
        promise.resolve(true);
    }
    @ReactMethod
    public void execShiftRoundsCommand(int shiftRounds, Promise promise) {
        commandCenter.handleRoundCommand(shiftRounds);
        promise.resolve(true);
    }
    @ReactMethod
    public void connectToSpotify(Promise promise) {
        commandCenter.resetSpotifyPlayer(promise);
    }

    @ReactMethod
    public void disconnectToSpotify(Promise promise) {
        commandCenter.disconnectSpotify(promise);
    }

    @ReactMethod
    public void getFilePath(Promise promise) {
        // Resolves with the helper's current path first and only then clears it, so this call
        // still receives the path.
        promise.resolve(FilePathHelper.getFilePath());
        FilePathHelper.clearFilePath();
    }
    @ReactMethod
    public void initTrackPlayer(Promise promise) {
       // Asks the controller to set up its player and resolves true at once.
       commandCenter.setupPlayerIfNeeded();
       promise.resolve(true);
    }

    @ReactMethod
    public void hideSplashScreen() {
        SplashScreenHelper.hide(this.getCurrentActivity());
    }
}
