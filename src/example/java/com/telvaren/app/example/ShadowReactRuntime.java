package com.telvaren.app.example;

import android.content.Context;
import com.facebook.react.ReactInstanceManager;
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
    @Implementation
    public void createReactContextInBackground() {}
  }
}
