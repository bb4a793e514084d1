/*
 * Exposes a React Native module named ShiftSpotifyAuth that joins an authorization module and an
 * app-remote module from a library. initialize chains the two: it authorizes first and connects
 * only on success, passing the auth object along. The caller's promise settles with the connect
 * result or with the first error. The other methods forward single calls, and logout ends the
 * session before starting a disconnect whose outcome is not reported.
 */
package com.melviTo.nativeModules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.melviTo.AuthCallback;
import com.melviTo.SpotifyRemoteAuthModuleHolder;
import com.reactlibrary.RNSpotifyRemoteAppModule;
import com.reactlibrary.RNSpotifyRemoteAuthModule;

import app.playback.AppModuleProvider;

public class SpotifyModule extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "ShiftSpotifyAuth";
    /**
     * Static, so each new instance overwrites it. It is read only in the constructor, to fetch the
     * auth module.
     */
    private static ReactApplicationContext reactContext;
    private final RNSpotifyRemoteAppModule spotify;
    private final RNSpotifyRemoteAuthModule auth;

    public SpotifyModule(ReactApplicationContext context, AppModuleProvider appMinModuleProvider) {
        super(context);
        reactContext = context;
        // The app-remote module comes from the injected provider, while the auth module comes from
        // a static holder.
        spotify = appMinModuleProvider.getAppModule(context);
        auth = SpotifyRemoteAuthModuleHolder.getSpotifyRemoteAuthModule(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void initialize(ReadableMap reactState, final Promise promise) {
        // The outer callback runs only after authorization succeeds, and only then is a connection
        // attempted. Either failure rejects with the error text as both code and message.
        auth.authorize(reactState, PromiseAdapter.createPromiseAdapter(new AuthCallback<Object>() {
            @Override
            public void onSuccess(Object value) {
                spotify.connect(auth, PromiseAdapter.createPromiseAdapter(new AuthCallback<Object>() {
                    @Override
                    public void onSuccess(Object value) {
                        promise.resolve(value);
                    }

                    @Override
                    public void onError(String error) {
                        promise.reject(error, error);
                    }
                }));
            }

            @Override
            public void onError(String error) {
                promise.reject(error, error);
            }
        }));
    }

    @ReactMethod
    public void getSessionAsync(Promise promise) {
        auth.getSession(promise);
    }

    @ReactMethod
    public void login(ReadableMap reactState, final Promise promise) {
        auth.authorize(reactState, promise);
    }

    @ReactMethod
    public void isInitializedAsync(Promise promise) {
        spotify.isConnectedAsync(promise);
    }

    @ReactMethod
    public void playMusic(ReadableMap song, final Promise promise) {
        // Only the uri is passed on to the remote, which settles the promise.
        String uri = song.getString("uri");
        String title = song.getString("title");
        String subTitle = song.getString("subTitle");
        String image = song.getString("image");

        spotify.playUri(uri, promise);
    }
    @ReactMethod
    public void isLoggedInAsync(Promise promise) {
        // Makes the same call as getSessionAsync, so both resolve with whatever getSession gives.
        auth.getSession(promise);
    }

    @ReactMethod
    public void logout(final Promise promise) {
        auth.endSession(promise);

        // The disconnect result goes to an adapter built from null, so it never reaches the
        // caller, whose promise is already handed to endSession.
        spotify.disconnect(PromiseAdapter.createPromiseAdapter(null));
    }

}
