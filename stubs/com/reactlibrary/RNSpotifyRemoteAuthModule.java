// Stand-in for Spotify's sign-in module, which is not rebuilt: authorize opens a session (a
// generated token, valid for an hour) that lasts until endSession. No Spotify account is reached.
package com.reactlibrary;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.UUID;

public class RNSpotifyRemoteAuthModule {
    private String accessToken;
    private long expirationDate;

    public RNSpotifyRemoteAuthModule(ReactApplicationContext context) {
    }

    public synchronized void authorize(ReadableMap config, Promise promise) {
        accessToken = UUID.randomUUID().toString();
        expirationDate = System.currentTimeMillis() + 3_600_000L;
        promise.resolve(session());
    }

    public synchronized boolean hasSession() {
        return accessToken != null;
    }

    public synchronized void getSession(Promise promise) {
        if (accessToken == null) {
            promise.reject("no_session", "Not logged in to Spotify");
        } else {
            promise.resolve(session());
        }
    }

    public synchronized void endSession(Promise promise) {
        accessToken = null;
        promise.resolve(null);
    }

    private WritableMap session() {
        WritableMap map = Arguments.createMap();
        map.putString("accessToken", accessToken);
        map.putDouble("expirationDate", expirationDate);
        return map;
    }
}
