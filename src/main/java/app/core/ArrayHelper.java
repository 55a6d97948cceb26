/*
 * Copies a collection's elements, in iteration order, into the given array, or into a new one of
 * its component type when it is too short.
 */
package app.core;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Collection.toArray(T[]) done over a collection's iterator.
 */
public final class ArrayHelper {

    private ArrayHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] toArrayImpl(Collection<?> collection, T[] array) {
        int size = collection.size();
        if (array.length < size) {
            // For example, a size of 3 into a String[2] gives a new String[3].
            array = (T[]) Array.newInstance(array.getClass().getComponentType(), size);
        }
        int i = 0;
        for (Object element : collection) {
            array[i++] = (T) element;
        }
        if (array.length > size) {
            // Only the slot right after the last element is nulled. For example, 2 elements in a
            // length of 5 clears index 2 only.
            array[size] = null;
        }
        return array;
    }
}
