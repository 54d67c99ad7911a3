/*
 * Keeps a WritableNativeMap's entries in a Java LinkedHashMap on the readable shadow: the writable
 * shadow's put methods fill that map, and the import methods read it back as key, value and type
 * arrays in insertion order. ReactBridge's static initializer is a no-op.
 */
package com.telvaren.app.example;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReactBridge;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the host's native part: a WritableNativeMap (Arguments.makeNativeMap) keeps its
 * entries in libreactnativejni. Here they stay in a Java map that ReadableNativeMap imports back.
 */
public class ShadowNativeMap {
  /** No native bridge is loaded: React Native's markers stay in Java. */
  @Implements(ReactBridge.class)
  public static class ShadowReactBridge {
    @Implementation
    protected static void staticInit() {}
  }

  @Implements(ReadableNativeMap.class)
  public static class ShadowReadableNativeMap {
    /**
     * Shared by the import methods and, through the subclass, by the put methods.
     */
    final Map<String, Object> entries = new LinkedHashMap<>();

    /**
     * Keys, values and types all walk the same map, so index i matches across the three arrays as
     * long as nothing is put between the calls.
     */
    @Implementation
    protected String[] importKeys() {
      return entries.keySet().toArray(new String[0]);
    }

    @Implementation
    protected Object[] importValues() {
      return entries.values().toArray();
    }

    /**
     * Anything that is not null, Boolean, Double or String reads as Map, such as a nested
     * ReadableNativeMap.
     */
    @Implementation
    protected Object[] importTypes() {
      return entries.values().stream().map(v ->
        v == null ? ReadableType.Null
          : v instanceof Boolean ? ReadableType.Boolean
          : v instanceof Double ? ReadableType.Number
          : v instanceof String ? ReadableType.String
          : ReadableType.Map).toArray();
    }
  }

  @Implements(WritableNativeMap.class)
  public static class ShadowWritableNativeMap extends ShadowReadableNativeMap {
    /**
     * Returns null, so no native peer backs the map.
     */
    @Implementation
    protected static HybridData initHybrid() {
      return null;
    }

    @Implementation
    protected void putBoolean(String key, boolean value) { entries.put(key, value); }

    @Implementation
    protected void putDouble(String key, double value) { entries.put(key, value); }

    /**
     * Stored as a double, so 3 reads back as 3.0 with type Number.
     */
    @Implementation
    protected void putInt(String key, int value) { entries.put(key, (double) value); }

    @Implementation
    protected void putNull(String key) { entries.put(key, null); }

    @Implementation
    protected void putString(String key, String value) { entries.put(key, value); }

    @Implementation
    protected void putNativeMap(String key, ReadableNativeMap value) { entries.put(key, value); }
  }
}
