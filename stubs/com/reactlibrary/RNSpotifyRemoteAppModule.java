// Stand-in for Spotify's app remote, which is not rebuilt: it connects only with a sign-in
// session, keeps the playback state that its calls change, and after startEventListener reports
// each change as a local broadcast with action "Spotify" (eventType trackChange, pauseChange,
// shuffleChange, connectionChanged). No Spotify app is reached.
package com.reactlibrary;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

public class RNSpotifyRemoteAppModule {
    private final ReactApplicationContext context;
    private boolean connected;
    private boolean listening;
    private String uri;
    private int index;
    private boolean paused = true;

    public RNSpotifyRemoteAppModule(ReactApplicationContext context) {
        this.context = context;
    }

    private void send(Intent intent) {
        if (listening) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent.setAction("Spotify"));
        }
    }

    private void sendPause() {
        send(new Intent().putExtra("eventType", "pauseChange").putExtra("isPaused", paused));
    }

    private void sendTrack() {
        send(new Intent().putExtra("eventType", "trackChange")
                .putExtra("uri", uri)
                .putExtra("name", uri + " #" + index)
                .putExtra("duration", "0"));
    }

    /** Runs the change when connected and resolves, or rejects. */
    private void whenConnected(Promise promise, Runnable change) {
        if (!connected) {
            promise.reject("not_connected", "Spotify is not connected");
            return;
        }
        change.run();
        promise.resolve(null);
    }

    public boolean isConnected() {
        return connected;
    }

    public void isConnectedAsync(Promise promise) {
        promise.resolve(connected);
    }

    public void connect(RNSpotifyRemoteAuthModule auth, Promise promise) {
        if (!auth.hasSession()) {
            promise.reject("no_session", "Log in to Spotify before connecting");
            return;
        }
        connected = true;
        send(new Intent().putExtra("eventType", "connectionChanged").putExtra("isConnected", true));
        promise.resolve(true);
    }

    public void disconnect(Promise promise) {
        connected = false;
        send(new Intent().putExtra("eventType", "connectionChanged").putExtra("isConnected", false));
        listening = false;
        promise.resolve(null);
    }

    public void startEventListener() {
        listening = true;
    }

    public void playUri(String uri, Promise promise) {
        playItemWithIndex(uri, 0, promise);
    }

    public void playItemWithIndex(String uri, int index, Promise promise) {
        whenConnected(promise, () -> {
            this.uri = uri;
            this.index = index;
            paused = false;
            sendTrack();
            sendPause();
        });
    }

    public void resume(Promise promise) {
        whenConnected(promise, () -> {
            paused = false;
            sendPause();
        });
    }

    public void pause(Promise promise) {
        whenConnected(promise, () -> {
            paused = true;
            sendPause();
        });
    }

    public void skipToNext(Promise promise) {
        whenConnected(promise, () -> {
            index++;
            sendTrack();
        });
    }

    public void skipToPrevious(Promise promise) {
        whenConnected(promise, () -> {
            index = Math.max(index - 1, 0);
            sendTrack();
        });
    }

    public void seek(long positionMs, Promise promise) {
        // When connected this only resolves the promise and leaves the position untouched, unlike
        // the real module, which asks the Spotify app to seek its playback to positionMs.
        whenConnected(promise, () -> {
        });
    }

    public void setShuffling(Boolean shuffling, Promise promise) {
        whenConnected(promise, () -> {
            send(new Intent().putExtra("eventType", "shuffleChange").putExtra("isShuffle", shuffling));
        });
    }
}
