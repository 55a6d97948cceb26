/*
 * Pool contract: acquire hands out an item, release takes one back and reports with a boolean, and
 * releaseAll takes an array.
 */
package app.core;

public interface ObjectPool2<T> {

    T acquire();

    void releaseAll(T[] array, int position);

    boolean release(T item);
}
