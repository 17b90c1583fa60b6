// Stand-in for the support library's ArraySet: hands on to android.util.ArraySet.
package android.support.v4.util;

import java.util.AbstractSet;
import java.util.Iterator;

public class ArraySet<E> extends AbstractSet<E> {
    private final android.util.ArraySet<E> set;

    /**
     * Unlike the support class, no no-argument constructor exists here.
     */
    public ArraySet(int capacity) {
        set = new android.util.ArraySet<E>(capacity);
    }

    @Override
    public boolean add(E element) {
        return set.add(element);
    }

    @Override
    public Iterator<E> iterator() {
        return set.iterator();
    }

    @Override
    public int size() {
        return set.size();
    }
}
