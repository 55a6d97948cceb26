/*
 * Fixed-capacity object pool kept as a stack. release pushes onto the array while there is room,
 * and acquire pops the most recently released object and clears its slot, or returns null when the
 * pool is empty.
 */
package app.core;

public class ObjectPool4<T> implements ObjectPool2<T> {

    public final Object[] pool;
    /**
     * Number of pooled objects, from 0 to pool.length; the slots below it are filled.
     */
    public int size;

    public ObjectPool4(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        } else {
            this.pool = new Object[size];
        }
    }

    @Override
    public boolean release(T element) {
        if (this.size < this.pool.length) {
            this.pool[this.size] = element;
            ++this.size;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public T acquire() {
        if (this.size > 0) {
            --this.size;
            T result = (T) this.pool[this.size];
            this.pool[this.size] = null;
            return result;
        } else {
            return null;
        }
    }

    @Override
    public void releaseAll(T[] elements, int numElements) {
        // numElements is clamped to the array length, and once the pool is full the remaining
        // elements are dropped without notice.
        if(numElements > elements.length) {
            numElements = elements.length;
        }

        for(int i = 0; i < numElements; ++i) {
            if(this.size < this.pool.length) {
                this.pool[this.size] = elements[i];
                ++this.size;
            }
        }

    }

}
