/*
 * Registers a single SpotifyModule with React Native and hands it the AppModuleProvider given to
 * the package's constructor; it supplies no view managers.
 */
package com.melviTo.nativeModules;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.playback.AppModuleProvider;

public class SpotifyPackage implements ReactPackage {

  private final AppModuleProvider dependencies;

  public SpotifyPackage(AppModuleProvider dependencies) {
    this.dependencies = dependencies;
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Each call builds a new SpotifyModule that shares the same dependencies instance, and
    // Arrays.asList returns a fixed-size list.
    return Arrays.asList(
        new SpotifyModule(reactContext, dependencies)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

}
