package com.telvaren.app.example;

import android.content.Context;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.ReactRootView;
import android.os.Bundle;
import com.facebook.soloader.SoLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the host's native part: React Native's JS runtime (libjscexecutor, Hermes,
 * libreactnativejni) exists only for Android devices. Loading native libraries is a no-op and
 * the React instance starts no JS context; the modules run with a RecordingReactContext.
 */
public class ShadowReactRuntime {
  @Implements(SoLoader.class)
  public static class ShadowSoLoader {
    @Implementation
    public static void init(Context context, boolean nativeExopackage) {}

    @Implementation
    public static boolean loadLibrary(String shortName) {
      return true;
    }
  }

  @Implements(ReactInstanceManager.class)
  public static class ShadowReactInstanceManager {
    /** The host's React context (Host sets it): the running instance's, as the app's services find it. */
    public static ReactContext currentReactContext;

    @Implementation
    public void createReactContextInBackground() {}

    @Implementation
    public ReactContext getCurrentReactContext() {
      return currentReactContext;
    }
  }

  /** No UI runtime: the activity's root view runs no React application. */
  @Implements(ReactRootView.class)
  public static class ShadowReactRootView extends org.robolectric.shadows.ShadowViewGroup {
    @Implementation
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {}
  }
}
