// Replacement for the app's own variant of a track player module, which no served package holds:
// the members that the app calls, over android.media.MediaPlayer. Two sides: index 0 plays the
// first podcast, index 1 the music side's current song, which moves through the songs only and is
// kept while the podcast side plays. Play, pause, seek, a rate per side, skip, shift between the
// sides, a media notification, and the local broadcasts ("com.doublesymmetry.trackplayer.event")
// that the app's SpotifyBridge listens to. Skipping silence has no MediaPlayer counterpart: the
// flag is kept.
package com.doublesymmetry.trackplayer.module;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.doublesymmetry.trackplayer.model.State;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class MusicModule {
    public static final String EVENT_ACTION = "com.doublesymmetry.trackplayer.event";
    private static final String CHANNEL_ID = "trackplayer";
    private static final int NOTIFICATION_ID = 1001;
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final ReactApplicationContext context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<ReadableMap> podcasts = new ArrayList<>();
    private final List<ReadableMap> songs = new ArrayList<>();
    private int song;
    private MediaPlayer player;
    /** The side that plays: 0 the podcast, 1 the music, -1 none yet. */
    private int currentIndex = -1;
    private boolean prepared;
    private boolean playWhenReady;
    private final float[] rates = {1f, 1f};
    private boolean skipSilence;
    private double pendingSeekSeconds;
    private int notificationIcon;
    private String title;
    private String subtitle;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                Bundle data = new Bundle();
                data.putDouble("position", player.getCurrentPosition() / 1000.0);
                data.putDouble("duration", player.getDuration() / 1000.0);
                sendEvent("playback-progress-updated", data);
                main.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public MusicModule(ReactApplicationContext context) {
        this.context = context;
    }

    /** Runs the work on the main thread, where the player lives. */
    private void onMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            main.post(work);
        }
    }

    private void sendEvent(String event, Bundle data) {
        Intent intent = new Intent(EVENT_ACTION);
        intent.putExtra("event", event);
        intent.putExtra("data", data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendState(State state) {
        Bundle data = new Bundle();
        data.putString("state", state.getState());
        sendEvent("playback-state", data);
    }

    public boolean isConnected() {
        return player != null;
    }

    public void setupPlayer(ReadableMap options, Promise promise) {
        onMain(() -> {
            if (player == null) {
                player = new MediaPlayer();
                player.setOnPreparedListener(this::onPrepared);
                player.setOnCompletionListener(p -> onCompletion());
            }
            promise.resolve(null);
        });
    }

    private void ensurePlayer() {
        if (player == null) {
            setupPlayer(null, new NoPromise());
        }
    }

    /**
     * Inserts the track: at 1 or later among the songs (before song index - 1), at 0 before the
     * podcasts, at -1 after them.
     */
    private void insert(ReadableMap track, int index) {
        if (index >= 1) {
            songs.add(Math.min(index - 1, songs.size()), track);
        } else {
            podcasts.add(index == 0 ? 0 : podcasts.size(), track);
        }
    }

    /** Inserts the tracks in order at insertBeforeIndex, as insert does. */
    public void add(ReadableArray tracks, int insertBeforeIndex, Promise promise) {
        onMain(() -> {
            for (int i = 0; i < tracks.size(); i++) {
                insert(tracks.getMap(i), insertBeforeIndex < 0 ? -1 : insertBeforeIndex + i);
            }
            promise.resolve(insertBeforeIndex);
        });
    }

    /** Inserts one track at the index, as insert does. */
    public void add(ReadableMap track, int index) {
        onMain(() -> insert(track, index));
    }

    /** Replaces the item of the side at the index; the current item plays on. */
    public void swopTrack(ReadableMap track, int index) {
        onMain(() -> {
            List<ReadableMap> side = index == 0 ? podcasts : songs;
            int at = index == 0 ? 0 : song;
            if (at < side.size()) {
                side.set(at, track);
            } else {
                side.add(track);
            }
        });
    }

    /** The item that the side at the index plays, or null. */
    private ReadableMap item(int index) {
        if (index == 0) {
            return podcasts.isEmpty() ? null : podcasts.get(0);
        }
        return index == 1 && song < songs.size() ? songs.get(song) : null;
    }

    /** Replaces the track at the index, makes it current, then calls onChanged. */
    public void changeCurrentPlaying(int index, ReadableMap track, Function0<Void> onChanged) {
        onMain(() -> {
            swopTrack(track, index);
            load(index, 0, playWhenReady);
            onChanged.invoke();
        });
    }

    public void playFirstElement() {
        onMain(() -> {
            if (currentIndex != 0) {
                load(0, 0, true);
            } else {
                play(new NoPromise());
            }
        });
    }

    /** Makes the side at the index current with its item, at the position in seconds. */
    private void load(int index, double positionSeconds, boolean play) {
        ensurePlayer();
        ReadableMap track = item(index);
        if (track == null) {
            return;
        }
        currentIndex = index;
        prepared = false;
        playWhenReady = play;
        pendingSeekSeconds = positionSeconds;
        player.reset();
        title = track.hasKey("title") ? track.getString("title") : null;
        try {
            player.setDataSource(track.getString("url"));
            sendState(State.Buffering);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            sendState(State.Stopped);
        }
        showNotification();
    }

    private void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (pendingSeekSeconds > 0) {
            mp.seekTo((int) (pendingSeekSeconds * 1000));
        }
        if (playWhenReady) {
            start();
        } else {
            sendState(State.Paused);
        }
    }

    private void start() {
        player.start();
        applyRate();
        sendState(State.Playing);
        main.removeCallbacks(progress);
        main.post(progress);
    }

    private void onCompletion() {
        main.removeCallbacks(progress);
        sendEvent("playback-track-changed", new Bundle());
    }

    public void play(Promise promise) {
        onMain(() -> {
            ensurePlayer();
            playWhenReady = true;
            if (prepared) {
                start();
            } else if (currentIndex < 0) {
                load(0, 0, true);
            }
            promise.resolve(null);
        });
    }

    public void pause(Promise promise) {
        onMain(() -> {
            playWhenReady = false;
            if (prepared && player.isPlaying()) {
                player.pause();
                main.removeCallbacks(progress);
            }
            sendState(State.Paused);
            promise.resolve(null);
        });
    }

    /** Plays the current item again from the position in seconds. */
    public void resume(double positionSeconds) {
        onMain(() -> {
            seekTo((float) positionSeconds, new NoPromise());
            play(new NoPromise());
        });
    }

    /** Seeks to the position in seconds. */
    public void seekTo(float seconds, Promise promise) {
        onMain(() -> {
            if (prepared) {
                player.seekTo((int) (seconds * 1000));
            } else {
                pendingSeekSeconds = seconds;
            }
            promise.resolve(null);
        });
    }

    /** Seeks by the offset in seconds from the position, within the item. */
    public void seekToBasedOnDuration(int offsetSeconds) {
        onMain(() -> {
            if (prepared) {
                int target = player.getCurrentPosition() + offsetSeconds * 1000;
                player.seekTo(Math.max(0, Math.min(target, player.getDuration())));
            }
        });
    }

    /** Sets the rate of the side that plays; the podcast side's before any side plays. */
    public void setRate(float rate, Promise promise) {
        onMain(() -> {
            rates[currentIndex == 1 ? 1 : 0] = rate;
            applyRate();
            promise.resolve(null);
        });
    }

    private void applyRate() {
        if (prepared && player.isPlaying()) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(rates[currentIndex == 1 ? 1 : 0]));
        }
    }

    public void toggleSkipSilence(boolean skipSilence) {
        this.skipSilence = skipSilence;
    }

    /**
     * On the music side goes to the next song (the last stays last), from the podcast side to the
     * music side; plays it from the position in seconds.
     */
    public void skipToNext(float initialPositionSeconds, Promise promise) {
        onMain(() -> {
            if (currentIndex == 1) {
                song = Math.min(song + 1, songs.size() - 1);
            }
            load(Math.min(currentIndex + 1, 1), initialPositionSeconds, true);
            promise.resolve(null);
        });
    }

    /**
     * On the music side goes to the previous song (the first stays first); the podcast side plays
     * its item again. Plays from the position in seconds.
     */
    public void skipToPrevious(float initialPositionSeconds, Promise promise) {
        onMain(() -> {
            if (currentIndex == 1) {
                song = Math.max(song - 1, 0);
            }
            load(Math.max(currentIndex, 0), initialPositionSeconds, true);
            promise.resolve(null);
        });
    }

    /**
     * Shifts to the other side: from the podcast (index 0) to the music's current song (index 1),
     * or back, at the position in seconds; then calls onShifted.
     */
    public void shift(boolean fromPodcast, long positionSeconds, Function0<Void> onShifted) {
        onMain(() -> {
            load(fromPodcast ? 1 : 0, positionSeconds, true);
            onShifted.invoke();
        });
    }

    /** The side that plays, as an Integer. */
    public void getCurrentTrack(Promise promise) {
        onMain(() -> promise.resolve(currentIndex));
    }

    /** The position in seconds, as a Double. */
    public void getPosition(Promise promise) {
        onMain(() -> promise.resolve(prepared ? player.getCurrentPosition() / 1000.0 : 0.0));
    }

    public void getIsPlaying(Function1<Boolean, Void> callback) {
        onMain(() -> callback.invoke(prepared && player.isPlaying()));
    }

    /** Stops playback and empties both sides. */
    public void reset(Promise promise) {
        onMain(() -> {
            main.removeCallbacks(progress);
            if (player != null) {
                player.reset();
            }
            prepared = false;
            playWhenReady = false;
            podcasts.clear();
            songs.clear();
            song = 0;
            currentIndex = -1;
            sendState(State.Stopped);
            promise.resolve(null);
        });
    }

    public void onCatalystInstanceDestroy() {
        onMain(() -> {
            main.removeCallbacks(progress);
            if (player != null) {
                player.release();
                player = null;
            }
            prepared = false;
            notificationManager().cancel(NOTIFICATION_ID);
        });
    }

    /** Shows the media notification with the icon. */
    public void initNotification(int icon) {
        onMain(() -> {
            notificationIcon = icon;
            showNotification();
        });
    }

    public void updateSubTitle(String subtitle) {
        onMain(() -> {
            this.subtitle = subtitle;
            showNotification();
        });
    }

    public void updateNowPlayingMetadata(String title, String subtitle, String imageUrl) {
        onMain(() -> {
            this.title = title;
            this.subtitle = subtitle;
            showNotification();
        });
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void showNotification() {
        if (notificationIcon == 0) {
            return;
        }
        NotificationManager manager = notificationManager();
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(notificationIcon)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setOngoing(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    /** A promise whose outcome nobody waits for. */
    private static class NoPromise extends com.facebook.react.bridge.PromiseImpl {
        NoPromise() {
            super(null, null);
        }
    }
}
