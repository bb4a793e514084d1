package com.melviTo.newarchitecture.components;

import com.facebook.jni.HybridData;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

import androidx.annotation.Keep;

/**
 * Class responsible to load the custom Fabric Components. This class has native methods and needs a
 * corresponding C++ implementation.
 */
@Keep
public class MainComponentsRegistry {
  static {
    // The native library must be loaded before initHybrid can run, so it loads once when the class
    // is first initialized.
    SoLoader.loadLibrary("fabricjni");
  }

  @Keep private final HybridData mHybridData;

  @Keep
  private native HybridData initHybrid(ComponentFactory componentFactory);

  @Keep
  private MainComponentsRegistry(ComponentFactory componentFactory) {
    // The constructor is private, so register is the only way to create the native peer.
    mHybridData = initHybrid(componentFactory);
  }

  @Keep
  public static MainComponentsRegistry register(ComponentFactory componentFactory) {
    return new MainComponentsRegistry(componentFactory);
  }
}
