/*
 * Registers one native module, ShiftLibApiModule, with React Native and passes it the
 * AppModuleProvider given to the constructor. It adds no view managers.
 */
package com.melviTo.nativeModules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.playback.AppModuleProvider;

public class ShiftLibPackage implements ReactPackage {
    private final AppModuleProvider shiftProvider;

    public ShiftLibPackage(AppModuleProvider shiftProvider) {
        this.shiftProvider = shiftProvider;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call creates a new module, and all of them share the one provider stored at
        // construction.
        return Arrays.<NativeModule>asList(new ShiftLibApiModule(reactContext, this.shiftProvider));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
