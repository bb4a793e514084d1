/*
 * Runs a workout that switches audio between a podcast player and a music player, either a local
 * LiftPlayback or a Spotify remote, while a round timer runs. isPodcastActive picks which player
 * most commands go to. timer holds the round configuration, workoutState holds the active, pending
 * and next flags, and roundTracker counts seconds. A session calls selectMusicSource to create
 * musicPlayer, then startWorkout to build the timer, load both queues and register the seek
 * receiver, then markWorkoutStarted; performShift flips sides, and resetWorkout or tearDown
 * release players and receivers. Changes reach native listeners through local broadcasts and
 * JavaScript through emitEvent.
 */
package com.melviTo.nativeModules;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.playback.AppModuleProvider;
import app.playback.LiftPlayback;
import app.playback.PlaybackController;
import app.playback.PodcastPlayback;
import app.playback.SoundPlayer;
import app.playback.SpeechHelper;
import app.playback.SpotifyRemoteController;
import app.playback.VolumeController;
import timer.CompoundTimer;
import timer.IntervalTimer;
import timer.TimerEverySecond;
import timer.TimerState;

import com.doublesymmetry.trackplayer.module.MusicModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.melviTo.AuthCallback;
import com.melviTo.MainActivity;
import com.melviTo.R;

import playback.bridge.SpotifyBridge;

import podcast.DelayedTasks;

import workout.TimerConfig;
import workout.WorkoutState;

public class WorkoutController {
    /**
     * True while the podcast side is current. It starts true, performShift flips it and
     * resetWorkout sets it back to true.
     */
    private boolean isPodcastActive = true;
    public boolean isPlaying = false;
    /**
     * Raised by advanceRound whenever a shift leaves the music side, edited by handleRoundCommand
     * and zeroed by resetRounds.
     */
    public int roundIndex = 0;
    /**
     * Null until selectMusicSource runs. startWorkout and the music-side branches call it without
     * a null check, so that call must come first.
     */
    private PlaybackController musicPlayer;
    public boolean showRoundsCounter;
    private final VolumeController audioController;
    public boolean workoutStarted = false;
    /**
     * Null until configureTimer or updateTimer runs. sendTimerChange, setShowRoundsCounter and
     * advanceRound read it directly.
     */
    private TimerState timer;
    public TimerConfig beepSettings;
    private final WorkoutState workoutState;
    private final TimerEverySecond roundTracker;
    /**
     * Static, so every instance shares it, and each constructor call replaces the value seen by
     * all of them.
     */
    private static ReactApplicationContext reactContext;
    private final AppModuleProvider appModuleProvider;
    private final SoundPlayer feedbackController;
    private final SpeechHelper shiftStateStore;
    private PlaybackController podcastPlayer;
    private MusicModule musicModule;
    private Runnable timerRunnable;
    private Handler timerHandler;
    private SpotifyBridge displayController;

    /**
     * Field initializers run before this body, so lifecycleListener is already set when it is
     * registered. musicModule is built before podcastPlayer, and shiftStateStore before
     * roundTracker, because each later object takes the earlier one.
     */
    public WorkoutController(ReactApplicationContext reactContext, AppModuleProvider appModuleProvider) {
        WorkoutController.reactContext = reactContext;

        musicModule = new MusicModule(reactContext);
        audioController = new VolumeController(reactContext, this);

        reactContext.addLifecycleEventListener(lifecycleListener);

        podcastPlayer = new PodcastPlayback(musicModule, this);
        this.appModuleProvider = appModuleProvider;
        feedbackController = new SoundPlayer(reactContext);
        displayController = new SpotifyBridge(WorkoutController.reactContext, this);
        shiftStateStore = new SpeechHelper(reactContext);

        createNotificationChannel();
        workoutState = new WorkoutState();
        roundTracker = new TimerEverySecond(this, shiftStateStore, WorkoutController.reactContext);
    }

    public double getAverageLevel() {
        return audioController.getVolumeScale();
    }

    public double getPeakLevel() {
        return audioController.getMaxVolume();
    }

    public TimerState getTimer() {
        return timer;
    }

    /**
     * Reads the workout's elapsed seconds from roundTracker; it is separate from roundIndex.
     */
    public int getCurrentRound() {
        return roundTracker.getElapsedTime();
    }

    /**
     * Starts podcast playback through play. The JavaScript promise always resolves, with null on
     * success or the error text on failure, and never rejects.
     */
    public void fetchPodcastEpisodes(Promise promise) {
        podcastPlayer.play(PromiseAdapter.createPromiseAdapter(new AuthCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                promise.resolve(null);
            }

            @Override
            public void onError(String error) {
                promise.resolve(error);
            }
        }));
    }

    /**
     * Moves the timer's own round position and roundIndex together so the two stay in step.
     */
    private void advanceRound() {
        timer.advance();
        roundIndex++;
    }

    /**
     * After the first call the handler is null, so repeated calls do nothing.
     */
    private void clearPendingTimer() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler = null;
            timerRunnable = null;
        }
    }

    private void setPlaying(boolean playing) {
        isPlaying = playing;
        displayController.sendFreezeToggle(playing);
    }

    /**
     * Chooses the timer class from timerType. Any other value throws an Error, which ends
     * startWorkout before the queues load and leaves its promise unsettled.
     */
    private void configureTimer(ReadableMap config) {
        int timerType = config.getInt("timerType");
        if (timerType == IntervalTimer.TYPE_INTERVAL) {
            timer = new IntervalTimer(
                    config.getBoolean("isRestOn"),
                    config.getBoolean("isLiftOn"),
                    config.getInt("restTimer"),
                    config.getInt("liftTimer")
            );
        } else if (timerType == IntervalTimer.TYPE_COMPOUND) {
            timer = new CompoundTimer(config, this);
        } else {
            throw new Error("Android does not support timer type " + timerType);
        }
        // timer.podcastDuration() is sent twice, under timerChangeExtra and countdownKey, so
        // listeners reading either key get the same start value.
        Intent intent = new Intent("prepareWorkout");
        intent.putExtra("timerChangeExtra", timer.podcastDuration());
        intent.putExtra("timerChangeIsTimerOn", timer.isPodcastTimerOn());
        intent.putExtra("isCompoundTimer", timer.isCompoundTimer());
        intent.putExtra("lastRoundIndex", timer.getLastRoundIndex());
        intent.putExtra("countdownKey", timer.podcastDuration());
        // This broadcast always carries the podcast-side duration and timer flag, whichever side
        // is current.
        LocalBroadcastManager.getInstance(reactContext).sendBroadcast(intent);
    }

    /**
     * Switches from the current side to the other. wasPodcastActive is captured first so the
     * lambda given to musicModule.shift keeps the side being left after isPodcastActive flips
     * below. Player work reports through callback, while the flags, the shift event and the timer
     * broadcast after the branches run straight away, whatever the players report.
     */
    private void performShift(AuthCallback<Void> callback, boolean forced) {
        boolean wasPodcastActive = isPodcastActive;
        // Marks a shift in progress. forceShiftAsync clears it on success, and handleTimerAction
        // reads it.
        workoutState.setActive(true);
        // When both players are local, musicModule does the switch itself.
        if (musicPlayer instanceof LiftPlayback && podcastPlayer instanceof PodcastPlayback) {
            PodcastPlayback podcastPlayback = (PodcastPlayback) podcastPlayer;
            LiftPlayback liftPlayback = (LiftPlayback) musicPlayer;
            if (!isPodcastActive) {
                advanceRound();
            }
            // The delay comes from the player being switched to: the lift position when leaving
            // the podcast, or the podcast seek offset when leaving music. The cast to long drops
            // any fraction.
            long delay = (long) (wasPodcastActive ? liftPlayback.getPosition() : podcastPlayback.getSeekOffset(workoutState.isLiftNext()));
            musicModule.shift(wasPodcastActive, delay, () -> {
                // Success is reported before resumePodcast runs, so the caller hears of it before
                // podcast settings are reapplied.
                callback.onSuccess(null);
                return resumePodcast(wasPodcastActive, podcastPlayback);
            });
        } else if (isPodcastActive) {
            // Leaving the podcast with a remote music player: the podcast pauses, then music
            // starts. A failure at either step goes to onError and stops the chain.
            podcastPlayer.pause(new AuthCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    musicPlayer.skipToPreviousWithCallback(new AuthCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onError(String error) {
                            callback.onError(error);
                        }
                    }, workoutState.isLiftNext());
                }

                @Override
                public void onError(String error) {
                    callback.onError(error);
                }
            });
        } else {
            // Leaving the music side: the round advances before the pause is confirmed. The cast
            // holds because podcastPlayer is only ever assigned a PodcastPlayback.
            advanceRound();
            musicPlayer.pause(new AuthCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    ((PodcastPlayback) podcastPlayer).resume(workoutState.isLiftNext());
                    callback.onSuccess(null);
                }

                @Override
                public void onError(String error) {
                    callback.onError(error);
                }
            });
        }
        // The forced argument is stored on the flag for the side being left: restNext when leaving
        // the podcast, liftNext when leaving music.
        if (isPodcastActive) {
            workoutState.setRestNext(forced);
        } else {
            workoutState.setLiftNext(forced);
        }
        // The flip happens at once, so the shift event, the countdown reset and the timerChange
        // broadcast all describe the new side.
        isPodcastActive = !isPodcastActive;
        setPlaying(false);
        WritableMap map = Arguments.createMap();
        map.putBoolean("isLift", !isPodcastActive);
        emitEvent("shift", map);
        roundTracker.setCountdownValue(0);
        sendTimerChange();
    }


    private void createNotificationChannel() {
        // The channel id is the package name plus Spotify. showNotification called with that
        // suffix posts to this channel.
        String channelId = reactContext.getPackageName() + "Spotify";
        NotificationManager notificationManager = (NotificationManager) reactContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. The lookup keeps an existing channel from being
        // recreated on each construction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                notificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, "Spotify", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Get a push notification if we loose connection with Spotify");
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Sends the current side's numbers. For example, on the podcast side timerChangeExtra holds
     * podcastDuration, and after a shift to music it holds liftDuration.
     */
    private void sendTimerChange() {
        Intent intent = new Intent("timerChange");
        intent.putExtra("timerChangeExtra", isPodcastActive ? timer.podcastDuration() : timer.liftDuration());
        intent.putExtra("timerChangeIsTimerOn", isPodcastActive ? timer.isPodcastTimerOn() : timer.isLiftTimerOn());
        intent.putExtra("isCompoundTimer", timer.isCompoundTimer());
        intent.putExtra("lastRoundIndex", timer.getLastRoundIndex());
        LocalBroadcastManager.getInstance(reactContext).sendBroadcast(intent);
    }

    /**
     * The side is reset and announced to JavaScript first. Then the players are destroyed and the
     * seek receiver from startWorkout is removed, finishWorkout is broadcast, and musicModule is
     * reset and shut down.
     */
    private void resetWorkout() {
        isPodcastActive = true;

        WritableMap map = Arguments.createMap();
        map.putBoolean("isLift", !isPodcastActive);
        emitEvent("shift", map);
        // musicPlayer is null when selectMusicSource never ran, while the constructor always sets
        // podcastPlayer.
        if (musicPlayer != null) {
            musicPlayer.destroy();
        }
        podcastPlayer.destroy();
        isPlaying = false;
        clearPendingTimer();
        LocalBroadcastManager.getInstance(reactContext).unregisterReceiver(seekReceiver);
        Intent intent = new Intent("finishWorkout");
        LocalBroadcastManager.getInstance(reactContext).sendBroadcast(intent);
        displayController.unregisterReceivers();
        // A null-callback adapter means the outcome of reset is only printed and, on failure, sent
        // to Sentry.
        musicModule.reset(PromiseAdapter.createPromiseAdapter(null));
        musicModule.onCatalystInstanceDestroy();
        workoutStarted = false;
    }

    public boolean isSpotifyReady() {
        // Only a Spotify player can be ready. A local player or a null musicPlayer gives false.
        if (musicPlayer instanceof SpotifyRemoteController) {
            return ((SpotifyRemoteController) musicPlayer).isAppConnected();
        }
        return false;
    }

    public double getVolumeLevel(boolean isPodcast) {
        if (isPodcast) {
            return audioController.getActiveVolume();
        }
        return audioController.getInactiveVolume();
    }

    /**
     * Only indices 0 to 2 are filled from roundTracker. Indices 3 and 4 stay at Java's default 0.
     */
    public int[] getTimerCounts() {
        int[] timerCounts = new int[5];
        timerCounts[0] = roundTracker.getElapsedTime();
        timerCounts[1] = roundTracker.getCompoundElapsed();
        timerCounts[2] = roundTracker.getRoundElapsed();
        return timerCounts;
    }

    public void setupPlayerIfNeeded() {
        // Setup is skipped when musicModule is already connected.
        if (!musicModule.isConnected()) {
            musicModule.setupPlayer(null, PromiseAdapter.createPromiseAdapter(null));
        }
    }


    public void mute() {
        setMuted(true);
    }

    public Activity getActivity() {
        return reactContext.getCurrentActivity();
    }

    public boolean isWorkoutInProgress() {
        if (workoutState != null) {
            return workoutState.isActive();
        } else {
            return false;
        }
    }

    /**
     * Passes the flag to seekRelative on whichever player is current. On the music side,
     * musicPlayer must already be selected.
     */
    public void setMuted(boolean muted) {
        if (isPodcastActive) {
            podcastPlayer.seekRelative(muted);
        } else {
            musicPlayer.seekRelative(muted);
        }
    }

    public void pauseCurrent() {
        // The pause result is ignored, since both callbacks are empty.
        AuthCallback<Void> noop = new AuthCallback<Void>() {
            public void onSuccess(Void result) {
            }

            public void onError(String error) {
            }
        };
        if (isPodcastActive) {
            podcastPlayer.pause(noop);
        } else {
            musicPlayer.pause(noop);
        }
    }

    public void pauseMusic(Promise promise) {
        // The pending flag is set before the pause and stays set even if the pause fails.
        // consumePendingFlag later reads and clears it.
        workoutState.setPending(true);
        musicPlayer.pause(new AuthCallback<Void>() {
            public void onSuccess(Void result) {
                promise.resolve(null);
            }

            public void onError(String error) {
                // The error text is used as both the reject code and the message.
                promise.reject(error, error);
            }
        });
    }

    public void unmute() {
        setMuted(false);
    }

    public void resetAudio() {
        audioController.restoreVolume();
    }

    public void shiftNow() {
        // An unforced shift whose outcome is ignored.
        performShift(new AuthCallback<Void>() {
            public void onSuccess(Void result) {
            }

            public void onError(String error) {
            }
        }, false);
    }

    /**
     * On success the workout flag that performShift set is cleared.
     */
    public void forceShiftAsync(Promise promise) {
        performShift(new AuthCallback<Void>() {
            public void onSuccess(Void result) {
                setWorkoutFlag(false);
                promise.resolve(null);
            }

            public void onError(String error) {
                // A fixed code marks forced-shift failures. The workout flag stays set, because
                // only success clears it.
                promise.reject("forcedShift error", error);
            }
        }, true);
    }

    public void forceShift() {
        // With a null-callback adapter, success is dropped and failures are only printed and sent
        // to Sentry.
        forceShiftAsync(PromiseAdapter.createPromiseAdapter(null));
    }

    public void playSong(String songId, int index) {
        // On the podcast side only a Spotify player accepts this, and anything else throws an
        // Error. On the music side the call goes to whatever player is selected.
        if (isPodcastActive) {
            if (musicPlayer instanceof SpotifyRemoteController) {
                ((SpotifyRemoteController) musicPlayer).setProperty(songId, index);
            } else {
                throw new Error("playSongInQueue should only be called when spotify is selected");
            }
        } else {
            musicPlayer.setProperty(songId, index);
        }
    }

    /**
     * Order matters. Volume goes to zero first, rounds reset before the new timer is built, and
     * setShowRoundsCounter comes after configureTimer because it reads timer.isCompoundTimer().
     * musicPlayer must already be chosen by selectMusicSource.
     */
    public void startWorkout(ReadableArray podcasts, ReadableArray songs, ReadableMap timerConfig, ReadableMap options, Promise promise) {
        audioController.applyVolume(0f);
        resetRounds();
        configureTimer(timerConfig);
        podcastPlayer.loadQueue(podcasts, options);
        musicPlayer.loadQueue(songs, options);
        musicModule.initNotification(R.drawable.ic_notification);
        configureBeeps(options);
        displayController.registerReceivers();
        if (musicPlayer instanceof SpotifyRemoteController) {
            displayController.sendConnectionState(((SpotifyRemoteController) musicPlayer).isConnected());
        }
        setShowRoundsCounter(options.getBoolean("showRoundsCounter"));
        audioController.setFrozen(options.getBoolean("toggleFreezeModeWithHp"));
        // The seek receiver stays registered until resetWorkout removes it.
        LocalBroadcastManager.getInstance(reactContext).registerReceiver(seekReceiver, new IntentFilter("seekTo"));
        // The promise resolves only after every step above has run. A throw earlier leaves it
        // unsettled.
        promise.resolve(true);
    }

    public void updateNowPlaying(String title, String subtitle, String imageUrl) {
        musicModule.updateNowPlayingMetadata(title, subtitle, imageUrl);
    }

    public void getPlaybackInfo(Promise promise) {
        // The current player's skipToPrevious receives the promise and is responsible for settling
        // it.
        if (isPodcastActive) {
            podcastPlayer.skipToPrevious(promise);
        } else {
            musicPlayer.skipToPrevious(promise);
        }
    }

    public void resetRounds() {
        // Stops the per-second tracker and zeroes roundIndex. The timer's own round position is
        // not touched here.
        roundTracker.stopTimer();
        roundIndex = 0;
    }

    public void startPlaying() {
        isPlaying = true;
        displayController.sendFreezeToggle(isPlaying);
    }

    public void updateTimer(ReadableMap config) {
        // Always builds an IntervalTimer, so a CompoundTimer from configureTimer is replaced. The
        // broadcast then reports the current side's values.
        timer = new IntervalTimer(
                config.getBoolean("isRestOn"),
                config.getBoolean("isLiftOn"),
                config.getInt("restTimer"),
                config.getInt("liftTimer")
        );
        sendTimerChange();
    }

    public void selectMusicSource(String provider, Promise promise) {
        // Uses an exact, case-sensitive match on Spotify, and any other provider string gives a
        // local LiftPlayback. An earlier player is simply replaced.
        if (provider.equals("Spotify")) {
            musicPlayer = new SpotifyRemoteController(appModuleProvider.getAppModule(reactContext), this, reactContext);
        } else {
            musicPlayer = new LiftPlayback(musicModule, this);
        }
        promise.resolve(true);
    }

    public void playTrack(ReadableMap track, boolean force, boolean autoPlay) {
        // There are four cases. On the podcast side, forced loads into podcastPlayer and unforced
        // queues at the start of musicPlayer. On the music side, forced queues at the start of
        // podcastPlayer and unforced loads into musicPlayer. Only the two load cases use autoPlay.
        boolean isPodcast = isPodcastSelected();
        if (isPodcast) {
            if (force) {
                podcastPlayer.loadTrack(track, autoPlay);
                return;
            } else {
                musicPlayer.insertTrackAtStart(track);
                return;
            }
        } else if (force) {
            podcastPlayer.insertTrackAtStart(track);
            return;
        } else {
            musicPlayer.loadTrack(track, autoPlay);
            return;
        }
    }

    public void setPodcastSpeed(float speed, Promise promise) {
        if (podcastPlayer instanceof PodcastPlayback) {
            ((PodcastPlayback) podcastPlayer).setPlaybackRate(speed, promise);
        } else {
            throw new Error("setPodcastSpeed should only be called for PodcastPlayer");
        }
    }

    public void setCompoundRoundIndex(int idx) {
        // Only a CompoundTimer has a settable round index. An IntervalTimer or a null timer throws
        // an Error.
        if (timer instanceof CompoundTimer) {
            ((CompoundTimer) timer).setRoundIndex(idx);
        } else {
            throw new Error("Not allow to change index in non compound round");
        }
    }

    public void setShowRoundsCounter(boolean show) {
        showRoundsCounter = show;
        // timer must already exist, which is why startWorkout calls this after configureTimer.
        displayController.sendRoundsCounterVisibility(show, timer.isCompoundTimer());
    }

    public void configureBeeps(ReadableMap options) {
        // Custom beeps default to -1 when the option is not a number. For example, a
        // restCustomBeep of 3 gives restFile 3, while a null value leaves -1.
        int restFile = -1;
        if (options.getType("restCustomBeep") == ReadableType.Number) {
            restFile = options.getInt("restCustomBeep");
        }
        int liftFile = -1;
        if (options.getType("liftCustomBeep") == ReadableType.Number) {
            liftFile = options.getInt("liftCustomBeep");
        }
        beepSettings = new TimerConfig(
                options.getBoolean("restEveryMinuteBeep"),
                options.getBoolean("liftEveryMinuteBeep"),
                restFile,
                liftFile,
                options.getInt("restBeepEverySeconds"),
                options.getInt("liftBeepEverySeconds")
        );
    }

    public void setShuffling(boolean shuffle, Promise promise) {
        if (musicPlayer instanceof SpotifyRemoteController) {
            ((SpotifyRemoteController) musicPlayer).setShuffling(shuffle, promise);
        } else {
            throw new Error("setShuffling should only be called when spotify is selected");
        }
    }

    /**
     * Only host destroy does any work: it runs tearDown, so players and receivers are released
     * along with the host.
     */
    LifecycleEventListener lifecycleListener = new LifecycleEventListener() {
        @Override
        public void onHostResume() {
        }

        @Override
        public void onHostPause() {
        }

        @Override
        public void onHostDestroy() {
            tearDown();
        }

    };
    private BroadcastReceiver seekReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without extras, the target is 0 and isLift is false, so the podcast player receives
            // the seek. isPodcastActive tells the chosen player whether it is the current side.
            int target = intent.getIntExtra("newSeekValue", 0);
            boolean isLift = intent.getBooleanExtra("isLift", false);
            if (isLift) {
                musicPlayer.seekTo(target, isPodcastActive);
            } else {
                podcastPlayer.seekTo(target, isPodcastActive);
            }
        }
    };

    public void setPodcastRepeat(boolean repeat, Promise promise) {
        // The flag is passed to setTrimSilence. The promise resolves true even when podcastPlayer
        // is not a PodcastPlayback.
        if (podcastPlayer instanceof PodcastPlayback) {
            ((PodcastPlayback) podcastPlayer).setTrimSilence(repeat);
        }
        promise.resolve(true);
    }

    public void releasePodcast() {
        // Acts only while the podcast side is current.
        if (isPodcastActive) {
            ((PodcastPlayback) podcastPlayer).clearSavedPosition();
        }
    }

    public void finishWorkoutIfStarted(Promise promise) {
        // Saves the podcast position before resetWorkout destroys the player. When the workout
        // never started, the promise is never settled.
        if (podcastPlayer instanceof PodcastPlayback && workoutStarted) {
            ((PodcastPlayback) podcastPlayer).saveCurrentPosition();
            resetWorkout();
            resetRounds();
            promise.resolve(true);
        }
    }

    public void resetSpotifyPlayer(Promise promise) {
        // Only a Spotify player can reconnect. Otherwise the promise is left unsettled.
        if (musicPlayer instanceof SpotifyRemoteController) {
            ((SpotifyRemoteController) musicPlayer).connect(promise);
        }
    }

    public void setAudioLevel(double level, boolean isPodcast) {
        if (isPodcast) {
            audioController.setActiveVolume(level);
        } else {
            audioController.setInactiveVolume(level);
        }
    }

    public void showNotification(String title, String message, String channelSuffix) {
        // A fixed id means each new notification from this method replaces the previous one.
        int NOTIFICATION_ID = 1002;

        // On API 26 and later the channel must already exist for the notification to show, and
        // createNotificationChannel only makes the one ending in Spotify.
        String CHANNEL_ID = reactContext.getPackageName() + channelSuffix;
        ;
        NotificationManager notificationManager = (NotificationManager) reactContext.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;
        Intent notificationIntent;
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(reactContext, CHANNEL_ID);

            notificationIntent = new Intent(reactContext, MainActivity.class);

            // Set the flags to open the MainActivity when the notification is tapped
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Android 12 and later require a mutability flag on a PendingIntent, so FLAG_IMMUTABLE
            // is set there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(reactContext, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(reactContext, 0, notificationIntent, 0);
            }

            notificationBuilder.setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentText(message)
                    .setDefaults(-1)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(title)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        } else {
            // Before API 26 there are no channels, so the builder takes no channel id and the
            // priority is set on the notification itself.
            notificationBuilder = new NotificationCompat.Builder(reactContext);

            notificationIntent = new Intent(reactContext, MainActivity.class);

            // Set the flags to open the MainActivity when the notification is tapped
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            pendingIntent = PendingIntent.getActivity(reactContext, 0, notificationIntent, 0);
            notificationBuilder.setContentTitle(title)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(message)
                    .setDefaults(-1)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(title)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setPriority(1);
        }

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    public void resumeMusic(Promise promise) {
        // Starts music through skipToPreviousWithCallback with false and turns its callbacks into
        // the promise's outcome.
        musicPlayer.skipToPreviousWithCallback(new AuthCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                promise.resolve(null);
            }

            @Override
            public void onError(String error) {
                promise.reject("resumeMusic error", error);
            }
        }, false);
    }

    /**
     * Returns Void so it can serve as the result of the lambda given to musicModule.shift. Podcast
     * settings are reapplied only when the shift left the music side.
     */
    private static Void resumePodcast(boolean wasPodcastActive, PodcastPlayback podcastPlayback) {
        if (!wasPodcastActive) {
            podcastPlayback.applySettings();
        }

        return null;
    }

    public boolean isPodcastSelected() {
        return isPodcastActive;
    }

    public void playStartBeep() {
        feedbackController.playSound(SoundPlayer.SOUND_BELL);
    }

    public void playSoundId(int soundId) {
        feedbackController.playSound(soundId);
    }

    public void loadPodcastInfo(Promise promise) {
        // Pauses the podcast. The promise always resolves, with null or the error text, and never
        // rejects.
        podcastPlayer.pause(new AuthCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                promise.resolve(null);
            }

            @Override
            public void onError(String error) {
                promise.resolve(error);
            }
        });
    }

    public void setFreezeMode(boolean enabled) {
        audioController.setFrozen(enabled);
    }

    public boolean consumePendingFlag() {
        // Read and clear: after one pauseMusic, the first call here returns true and later calls
        // return false until pauseMusic runs again.
        boolean flagHeld = workoutState.isPending();
        workoutState.setPending(false);
        return flagHeld;
    }

    public void disconnectSpotify(Promise promise) {
        if (musicPlayer instanceof SpotifyRemoteController) {
            ((SpotifyRemoteController) musicPlayer).disconnect(promise);
        }
    }

    public void togglePlayback() {
        // Flips the playing state, tells the display and plays the toggle sound. Unlike
        // setPlaying, this gives audible feedback.
        isPlaying = !isPlaying;
        displayController.sendFreezeToggle(isPlaying);
        feedbackController.playSound(SoundPlayer.SOUND_TOGGLE_PAUSE);
    }

    public void togglePlayPause() {
        if (isPodcastActive) {
            podcastPlayer.checkIsPlaying();
        } else {
            musicPlayer.checkIsPlaying();
        }
    }

    public void updateProgress(double value, double duration) {
        // Updates the current player, then broadcasts audioMetaData with isLift set to the inverse
        // of isPodcastActive.
        if (isPodcastActive) {
            podcastPlayer.updatePosition(value, duration);
        } else {
            musicPlayer.updatePosition(value, duration);
        }

        Intent intent = new Intent("audioMetaData");
        intent.putExtra("audioLength", duration);
        intent.putExtra("audioProgress", value);
        intent.putExtra("isLift", !isPodcastActive);
        LocalBroadcastManager.getInstance(reactContext).sendBroadcast(intent);
    }

    public void updateTimerSubtitle(int secondsRemaining, boolean isTimerRunning, boolean isPaused) {
        // Paused takes priority over running. With neither set, the subtitle is cleared by passing
        // null.
        if (isPaused) {
            musicModule.updateSubTitle("Timer paused");
        } else if (isTimerRunning) {
            musicModule.updateSubTitle(DelayedTasks.formatTime(secondsRemaining));
        } else {
            musicModule.updateSubTitle(null);
        }
    }

    public void getPlaybackPosition(Promise promise) {
        if (isPodcastActive) {
            podcastPlayer.skipToNext(promise);
        } else {
            musicPlayer.skipToNext(promise);
        }
    }

    public void emitEvent(String eventName, ReadableMap payload) {
        // Events are dropped while there is no active React instance, so emitting during teardown
        // does not fail.
        if (reactContext.hasActiveReactInstance()) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, payload);
        }
    }

    public boolean isPlayingMusic() {
        // True on the podcast side or with a local music player. False only on the music side with
        // a Spotify player or no selected player.
        if (isPodcastActive) {
            return true;
        } else if (musicPlayer instanceof LiftPlayback) {
            return true;
        }
        return false;
    }

    public void activateWorkoutMode() {
        setWorkoutFlag(true);

        audioController.fadeDown(false);
    }

    public void tearDown() {
        // The position is saved first because resetWorkout destroys the podcast player. Spotify is
        // disconnected last, and for a local player that call does nothing.
        if (podcastPlayer instanceof PodcastPlayback) {
            ((PodcastPlayback) podcastPlayer).saveCurrentPosition();
        }
        musicModule.pause(PromiseAdapter.createPromiseAdapter(null));
        displayController.sendAppQuit();
        resetWorkout();
        resetRounds();
        disconnectSpotify(PromiseAdapter.createPromiseAdapter(null));
    }

    public void markWorkoutStarted() {
        // finishWorkoutIfStarted acts only once this flag is set, and resetWorkout clears it.
        workoutStarted = true;

        roundTracker.startTimer();
    }

    public void handleRoundCommand(int command) {
        // 0 resets, 1 adds one, and 2 subtracts one but not below zero, so 0 stays 0. Any other
        // value throws an Error.
        switch (command) {
            case 0:
                roundIndex = 0;
                break;
            case 1:
                roundIndex += 1;
                break;
            case 2:
                roundIndex = Math.max(roundIndex - 1, 0);
                break;
            default:
                throw new Error("We dont support exec command " + command);
        }
    }

    public void pausePodcastTimer() {
        // Saves the podcast position only while the podcast side is current.
        if (isPodcastSelected() && podcastPlayer instanceof PodcastPlayback) {
            ((PodcastPlayback) podcastPlayer).saveCurrentPosition();
        }
    }

    public void handleTimerAction(boolean isPaused) {
        // With the workout flag set, the current side's next flag decides: liftNext on the music
        // side, restNext on the podcast side. Each is written by performShift when that side was
        // last left. A set flag applies the mode volume and clears the workout flag, and otherwise
        // fadeUp runs with FADE_DELAY_MS. Without the workout flag, the mode volume applies.
        if (workoutState.isActive()) {
            if ((!isPodcastActive && workoutState.isLiftNext())
                    || (isPodcastActive && workoutState.isRestNext())) {
                audioController.applyVolumeForMode(isPaused);
                setWorkoutFlag(false);
            } else {
                audioController.fadeUp(VolumeController.FADE_DELAY_MS);
            }
        } else {
            audioController.applyVolumeForMode(isPaused);
        }
    }

    public void setWorkoutFlag(boolean active) {
        workoutState.setActive(active);
    }

    public TimerEverySecond getRoundTracker() {
        return roundTracker;
    }

    public SpotifyBridge getDisplayController() {
        return displayController;
    }
}
