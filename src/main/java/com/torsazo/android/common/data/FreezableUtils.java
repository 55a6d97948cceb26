/*
 * Turns collections of Freezable items into new ArrayLists of their frozen values, calling freeze
 * once per element in iteration order. The overloads accept an ArrayList, any Iterable, or an
 * array.
 */
package com.torsazo.android.common.data;

import java.util.ArrayList;

public class FreezableUtils {
    /**
     * The result is presized to the input size, so an empty list gives an empty list. A null
     * element throws when freeze is called on it.
     */
    public static <T, E extends Freezable<T>> ArrayList<T> freeze(ArrayList<E> arrayList) {
        ArrayList<T> freezes = new ArrayList<T>(arrayList.size());
        for(E freezable:arrayList){
            freezes.add(freezable.freeze());
        }
        return freezes;
    }

    /**
     * An Iterable has no known size, so the result starts at default capacity and grows as needed.
     */
    public static <T, E extends Freezable<T>> ArrayList<T> freezeIterable(Iterable<E> iterable) {
        ArrayList<T> arrayList = new ArrayList<T>();
        for (E freezable : iterable) {
            arrayList.add(freezable.freeze());
        }
        return arrayList;
    }

    public static <T, E extends Freezable<T>> ArrayList<T> freeze(E[] arr) {
        ArrayList<T> freezes = new ArrayList<T>(arr.length);
        for (E freeze : arr) {
            freezes.add(freeze.freeze());
        }
        return freezes;
    }
}
