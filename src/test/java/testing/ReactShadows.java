/*
 * Robolectric shadows that replace React Native's native parts. The bridge, SoLoader and
 * activity-delegate shadows have empty bodies. In the map and array shadows, each writable shadow
 * stores into the Java map or list of the readable shadow it extends. The readable getters and
 * toString read that same storage, so a map filled through put calls reads back through React
 * Native's own getters. typeOf gives each stored value its ReadableType.
 */
package testing;

import android.content.Context;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReactBridge;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part under Robolectric: React Native's C++ half cannot load on a JVM, so these shadows
 * stand in for it. SoLoader, the bridge's static init and the activity's app loading do nothing, and the native maps and arrays keep
 * their values in Java (numbers as doubles, as the C++ side does).
 */
public class ReactShadows {
    /**
     * Types a value by its Java class. Anything that is not null, a Boolean, a Number, a String or
     * a ReadableNativeMap is typed Array, for example a pushed ReadableNativeArray.
     */
    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableNativeMap) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    @Implements(value = ReactBridge.class, isInAndroidSdk = false)
    public static class ShadowReactBridge {
        @Implementation
        public static void staticInit() {
        }
    }

    /**
     * React Native's native libraries cannot load on a JVM, and SoLoader's init needs the native
     * library folder that Robolectric leaves unset: the loader starts with none.
     */
    @Implements(value = SoLoader.class, isInAndroidSdk = false)
    public static class ShadowSoLoader {
        @Implementation
        public static void init(Context context, boolean nativeExopackage) {
        }
    }

    /** The activity's JavaScript app cannot load without the engine: its root view stays empty. */
    @Implements(value = ReactActivityDelegate.class, isInAndroidSdk = false)
    public static class ShadowReactActivityDelegate {
        @Implementation
        protected void loadApp(String appKey) {
        }
    }

    @Implements(value = NativeMap.class, isInAndroidSdk = false)
    public static class ShadowNativeMap {
        /**
         * Robolectric fills this with the shadowed object, so toString can reach the values its
         * shadow stores.
         */
        @RealObject
        NativeMap real;

        @Implementation
        public String toString() {
            // The cast holds when the real object is a ReadableNativeMap, whose shadow extends
            // this one and holds the values.
            return String.valueOf(((ShadowReadableNativeMap) Shadow.extract(real)).values);
        }
    }

    @Implements(value = ReadableNativeMap.class, isInAndroidSdk = false)
    public static class ShadowReadableNativeMap extends ShadowNativeMap {
        /**
         * A LinkedHashMap keeps insertion order, so importKeys, importValues and importTypes line
         * up entry by entry, and toString shows keys in put order.
         */
        final Map<String, Object> values = new LinkedHashMap<>();

        @Implementation
        protected HashMap<String, Object> getLocalMap() {
            // Returns a copy, so changing it leaves the stored values as they are.
            return new HashMap<>(values);
        }

        @Implementation
        protected HashMap<String, ReadableType> getLocalTypeMap() {
            HashMap<String, ReadableType> types = new HashMap<>();
            // Worked out from the current values on each call, so a later put shows up in the next
            // call.
            values.forEach((key, value) -> types.put(key, typeOf(value)));
            return types;
        }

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
            // Iterates the same map as importValues, so the types stay in step with the keys and
            // values.
            return values.values().stream().map(ReactShadows::typeOf).toArray();
        }
    }

    @Implements(value = WritableNativeMap.class, isInAndroidSdk = false)
    public static class ShadowWritableNativeMap extends ShadowReadableNativeMap {
        @Implementation
        protected static HybridData initHybrid() {
            // No native object backs the map, so the hybrid data is null.
            return null;
        }

        @Implementation
        public void putBoolean(String key, boolean value) {
            values.put(key, value);
        }

        @Implementation
        public void putDouble(String key, double value) {
            values.put(key, value);
        }

        @Implementation
        public void putInt(String key, int value) {
            // Ints are widened to double as the C++ side does, so putInt("n", 3) stores 3.0, typed
            // Number.
            values.put(key, (double) value);
        }

        @Implementation
        public void putNull(String key) {
            // The key is kept with a null value, which typeOf reports as Null.
            values.put(key, null);
        }

        @Implementation
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Implementation
        protected void putNativeMap(String key, ReadableNativeMap value) {
            // The nested map is stored by reference, not copied.
            values.put(key, value);
        }

        @Implementation
        protected void putNativeArray(String key, ReadableNativeArray value) {
            values.put(key, value);
        }

        @Implementation
        protected void mergeNativeMap(ReadableNativeMap source) {
            // Copies the source shadow's entries in; a key already present takes the source's
            // value.
            values.putAll(((ShadowReadableNativeMap) Shadow.extract(source)).values);
        }
    }

    @Implements(value = NativeArray.class, isInAndroidSdk = false)
    public static class ShadowNativeArray {
        @RealObject
        NativeArray real;

        @Implementation
        public String toString() {
            return String.valueOf(((ShadowReadableNativeArray) Shadow.extract(real)).values);
        }
    }

    @Implements(value = ReadableNativeArray.class, isInAndroidSdk = false)
    public static class ShadowReadableNativeArray extends ShadowNativeArray {
        /**
         * Kept in push order; typeOf is applied to these same elements for the type array.
         */
        final List<Object> values = new ArrayList<>();

        @Implementation
        protected Object[] getLocalArray() {
            // A new array on each call, in push order.
            return values.toArray();
        }

        @Implementation
        protected ReadableType[] getLocalTypeArray() {
            // Index i of this array types element i of getLocalArray.
            return values.stream().map(ReactShadows::typeOf).toArray(ReadableType[]::new);
        }
    }

    @Implements(value = WritableNativeArray.class, isInAndroidSdk = false)
    public static class ShadowWritableNativeArray extends ShadowReadableNativeArray {
        @Implementation
        protected static HybridData initHybrid() {
            return null;
        }

        @Implementation
        public void pushNull() {
            values.add(null);
        }

        @Implementation
        public void pushBoolean(boolean value) {
            values.add(value);
        }

        @Implementation
        public void pushDouble(double value) {
            values.add(value);
        }

        @Implementation
        public void pushInt(int value) {
            // Stored as a double, so pushInt(2) reads back as 2.0.
            values.add((double) value);
        }

        @Implementation
        public void pushString(String value) {
            values.add(value);
        }

        @Implementation
        protected void pushNativeArray(ReadableNativeArray value) {
            // Stored by reference, as nested maps are.
            values.add(value);
        }

        @Implementation
        protected void pushNativeMap(ReadableNativeMap value) {
            values.add(value);
        }
    }
}
