/*
 * Creates one RNSpotifyRemoteAppModule lazily on the first request and returns that same instance
 * on every later call.
 */
package app.playback;

import com.facebook.react.bridge.ReactApplicationContext;
import com.reactlibrary.RNSpotifyRemoteAppModule;

public class AppModuleProvider {
    private RNSpotifyRemoteAppModule appModule;

    /**
     * The context is used only on the first call; contexts passed later are ignored once the
     * module exists.
     */
    public RNSpotifyRemoteAppModule getAppModule(ReactApplicationContext context) {
        if (appModule == null) {
            appModule = new RNSpotifyRemoteAppModule(context);
        }

        return appModule;

    }
}
