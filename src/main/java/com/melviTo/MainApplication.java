/*
 * Starts the React Native app. On process start, onCreate sets up SoLoader, and the host it hands
 * React Native gives the packages, the JS entry module and, only with the new architecture, a
 * Fabric UI manager factory. ShiftLibPackage and SpotifyPackage both receive the one
 * appModuleProvider, which lives as long as this Application object, so their modules reach the
 * same shared state.
 */
package com.melviTo;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.UIManagerProvider;
import com.facebook.react.defaults.DefaultComponentsRegistry;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.FabricUIManagerProviderImpl;
import com.facebook.react.fabric.ReactNativeConfig;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.facebook.soloader.SoLoader;
import com.melviTo.nativeModules.ShiftLibPackage;
import com.melviTo.nativeModules.ShiftViewsPackage;
import com.melviTo.nativeModules.SpotifyPackage;
import com.melviTo.newarchitecture.components.MainComponentsRegistry;

import java.util.Arrays;
import java.util.List;

import app.playback.AppModuleProvider;

public class MainApplication extends Application implements ReactApplication {
    /**
     * One provider for both packages, so ShiftLibApi and ShiftSpotifyAuth share one Spotify app
     * module.
     */
    private final AppModuleProvider appModuleProvider = new AppModuleProvider();

    /**
     * This is built in a field initializer, so it exists before onCreate runs; getReactNativeHost
     * returns this same instance on every call.
     */
    private final ReactNativeHost reactNativeHost = new DefaultReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // The value is a constant, so developer support stays off whatever the build type.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Each call makes new package objects; only appModuleProvider is shared between them.
            return Arrays.asList(
                    new MainReactPackage(),
                    new ShiftLibPackage(appModuleProvider),
                    new SpotifyPackage(appModuleProvider),
                    new ShiftViewsPackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }

        /**
         * With the new architecture, Fabric's registries get one ComponentFactory, the app's
         * components included.
         */
        @Override
        protected UIManagerProvider getUIManagerProvider() {
            // When the new architecture is off, null is returned and no Fabric UI manager is built
            // here.
            if (!isNewArchEnabled()) {
                return null;
            }
            // The lambda runs once per React context it is given, so each context gets its own
            // factory and view manager registry.
            return reactContext -> {
                ComponentFactory componentFactory = new ComponentFactory();
                // The library's default components are registered first, then the app's own, all
                // into the same factory.
                DefaultComponentsRegistry.register(componentFactory);
                MainComponentsRegistry.register(componentFactory);
                // The view managers that the instance manager creates for this context,
                // ShiftViewsPackage's among them, are wrapped for Fabric's use.
                ViewManagerRegistry viewManagers = new ViewManagerRegistry(
                        getReactInstanceManager().getOrCreateViewManagers(reactContext));
                return new FabricUIManagerProviderImpl(componentFactory, ReactNativeConfig.DEFAULT_CONFIG, viewManagers)
                        .createUIManager(reactContext);
            };
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // React Native's native libraries load through SoLoader.
        SoLoader.init(this, false);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }
}
