package com.melviTo;

import com.facebook.react.bridge.ReactApplicationContext;
import com.reactlibrary.RNSpotifyRemoteAuthModule;

/**
 * Holds the app's one Spotify auth module, shared by SpotifyModule and SpotifyRemoteController.
 */
public class SpotifyRemoteAuthModuleHolder {
    private static RNSpotifyRemoteAuthModule authModule;

    // The module is created on the first call; later calls return it and ignore the context.
    public static synchronized RNSpotifyRemoteAuthModule getSpotifyRemoteAuthModule(ReactApplicationContext context) {
        if (authModule == null) {
            authModule = new RNSpotifyRemoteAuthModule(context);
        }
        return authModule;
    }
}
