// Stand-in for androidx.collection.SparseArrayCompat: an int-keyed map kept in key order
// (hands on to android.util.SparseArray).
package androidx.collection;

import android.util.SparseArray;

/**
 * This stub offers only a few accessors; the library class also has remove, delete, indexOfKey and
 * more.
 */
public class SparseArrayCompat<E> {
    private final SparseArray<E> mArray;

    public SparseArrayCompat() {
        this(10);
    }

    public SparseArrayCompat(int initialCapacity) {
        mArray = new SparseArray<>(initialCapacity);
    }

    public E get(int key) {
        return mArray.get(key);
    }

    public void put(int key, E value) {
        mArray.put(key, value);
    }

    public int size() {
        return mArray.size();
    }

    public int keyAt(int index) {
        return mArray.keyAt(index);
    }

    public E valueAt(int index) {
        return mArray.valueAt(index);
    }

    public void clear() {
        mArray.clear();
    }

    @Override
    public String toString() {
        return mArray.toString();
    }
}
