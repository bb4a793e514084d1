/*
 * Each call to createViewManagers makes new manager instances for the workout timer, workout
 * duration and position slider views, all given the same application context.
 */
package com.melviTo.nativeModules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's three views with React Native. It supplies no native modules.
 */
public class ShiftViewsPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Collections.emptyList is immutable, so callers cannot add modules to it.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new WorkoutTimerViewUI(reactContext),
                new WorkoutDurationViewUI(reactContext),
                new PositionSliderViewUI(reactContext));
    }
}
