/*
 * Static helpers that build small unmodifiable maps and sets. Each one picks its backing type by
 * size: up to 256 entries use the support-library ArrayMap or ArraySet, and larger ones use a
 * HashMap or HashSet with load factor 1.0, because every public method passes false for the
 * boolean. Zero or one element use the Collections empty and singleton forms, and the other
 * results are wrapped with Collections.unmodifiableMap or unmodifiableSet.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class d {
    /**
     * Duplicate keys collapse, with later values overwriting earlier ones, so the map can hold
     * fewer than three entries.
     */
    public static <K, V> Map<K, V> a(K k, V v, K k2, V v2, K k3, V v3) {
        Map newMap = b(3, false);
        newMap.put(k, v);
        newMap.put(k2, v2);
        newMap.put(k3, v3);
        return Collections.unmodifiableMap(newMap);
    }

    public static <K, V> Map<K, V> a(K[] keys, V[] values) {
        // Throws IllegalArgumentException before building anything if the lengths differ, for
        // example 2 keys with 3 values.
        b(keys, values);
        switch (keys.length) {
            case 0:
                return b();
            case 1:
                return b(keys[0], values[0]);
            default:
                // For example, 300 keys exceed the 256 limit and get a HashMap sized 300, while 5
                // keys get an ArrayMap.
                return Collections.unmodifiableMap(a(keys.length, false, keys, values));
        }
    }

    @Deprecated
    public static <T> Set<T> a() {
        return Collections.emptySet();
    }

    @Deprecated
    public static <T> Set<T> a(T t) {
        return Collections.singleton(t);
    }

    @Deprecated
    public static <T> Set<T> a(T t, T t2) {
        // Equal items collapse, so the result may hold a single element.
        Set newSet = a(2, false);
        newSet.add(t);
        newSet.add(t2);
        return Collections.unmodifiableSet(newSet);
    }

    @Deprecated
    public static <T> Set<T> a(T t, T t2, T t3) {
        Set newSet = a(3, false);
        newSet.add(t);
        newSet.add(t2);
        newSet.add(t3);
        return Collections.unmodifiableSet(newSet);
    }

    @Deprecated
    public static <T> Set<T> a(T t, T t2, T t3, T t4) {
        Set newSet = a(4, false);
        newSet.add(t);
        newSet.add(t2);
        newSet.add(t3);
        newSet.add(t4);
        return Collections.unmodifiableSet(newSet);
    }

    @Deprecated
    public static <T> Set<T> a(T... items) {
        // Lengths up to four reuse the fixed-arity overloads; longer arrays are copied into a set
        // sized to the array.
        switch (items.length) {
            case 0:
                return a();
            case 1:
                return a(items[0]);
            case 2:
                return a(items[0], items[1]);
            case 3:
                return a(items[0], items[1], items[2]);
            case 4:
                return a(items[0], items[1], items[2], items[3]);
            default:
                return Collections.unmodifiableSet(a(items.length, false, items));
        }
    }

    private static <K, V> Map<K, V> a(int i, boolean z, K[] keys, V[] values) {
        Map newMap = b(i, z);
        a(newMap, keys, values);
        return newMap;
    }

    private static <K, V> void a(Map<K, V> map, K[] keys, V[] values) {
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
    }

    public static <K, V> Map<K, V> b() {
        return Collections.emptyMap();
    }

    private static <K, V> Map<K, V> b(int i, boolean z) {
        // With z true the cutover is 128 and the load factor 0.75; with z false they are 256 and
        // 1.0, so i = 200 with z false stays an ArrayMap.
        float loadFactor = z ? 0.75f : 1.0f;
        if (i > (z ? 128 : 256)) {
            return new HashMap(i, loadFactor);
        }
        return new ArrayMap(i);
    }

    public static <K, V> Map<K, V> b(K k, V v) {
        return Collections.singletonMap(k, v);
    }

    private static <T> Set<T> a(int i, boolean z) {
        float loadFactor = z ? 0.75f : 1.0f;
        if (i > (z ? 128 : 256)) {
            return new HashSet(i, loadFactor);
        }
        return new ArraySet(i);
    }

    private static <T> Set<T> a(int i, boolean z, T[] items) {
        Set newSet = a(i, z);
        Collections.addAll(newSet, items);
        return newSet;
    }

    /**
     * Only the lengths are compared; null entries are passed through to the map unchecked.
     */
    private static <K, V> void b(K[] keys, V[] values) {
        if (keys.length != values.length) {
            int length = keys.length;
            int length2 = values.length;
            throw new IllegalArgumentException(new StringBuilder(66).append("Key and values array lengths not equal: ").append(length).append(" != ").append(length2).toString());
        }
    }
}
