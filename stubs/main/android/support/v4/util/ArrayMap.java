// Stand-in for the support library's ArrayMap: hands on to android.util.ArrayMap.
package android.support.v4.util;

import java.util.AbstractMap;
import java.util.Set;

public class ArrayMap<K, V> extends AbstractMap<K, V> {
    private final android.util.ArrayMap<K, V> map;

    /**
     * Unlike the support class, no no-argument constructor exists here.
     */
    public ArrayMap(int capacity) {
        map = new android.util.ArrayMap<K, V>(capacity);
    }

    @Override
    public V put(K key, V value) {
        return map.put(key, value);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return map.entrySet();
    }
}
