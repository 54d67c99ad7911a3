package com.telvaren.app.example;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeMap;
import java.util.LinkedHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the host's native part: WritableNativeMap (Arguments.makeNativeMap) keeps its
 * entries in C++ (libreactnativejni, Android only). Here the native put methods keep them in a
 * Java map and ReadableNativeMap's native import methods read them back, so the maps' own Java
 * code (getters, toHashMap) runs as on a device. Plain values only (what the app puts).
 */
public class ShadowNativeMap {
  @Implements(ReadableNativeMap.class)
  public static class ShadowReadableNativeMap {
    final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    @Implementation
    protected String[] importKeys() {
      return values.keySet().toArray(new String[0]);
    }

    @Implementation
    protected Object[] importValues() {
      return values.values().toArray();
    }

    @Implementation
    protected Object[] importTypes() {
      return values.values().stream().map(v -> v == null ? ReadableType.Null
          : v instanceof Boolean ? ReadableType.Boolean
          : v instanceof Double ? ReadableType.Number : ReadableType.String).toArray();
    }
  }

  @Implements(WritableNativeMap.class)
  public static class ShadowWritableNativeMap extends ShadowReadableNativeMap {
    @Implementation
    protected static HybridData initHybrid() {
      return null;
    }

    @Implementation
    protected void putBoolean(String key, boolean value) {
      values.put(key, value);
    }

    @Implementation
    protected void putDouble(String key, double value) {
      values.put(key, value);
    }

    @Implementation
    protected void putInt(String key, int value) {
      values.put(key, (double) value);
    }

    @Implementation
    protected void putNull(String key) {
      values.put(key, null);
    }

    @Implementation
    protected void putString(String key, String value) {
      values.put(key, value);
    }
  }
}
