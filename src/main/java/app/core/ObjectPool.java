/*
 * Pool of reusable objects. acquire reuses a queued instance or calls create when the pool is
 * empty, and release keeps at most 20 instances, dropping any extras.
 */
package app.core;

import java.util.Queue;

public abstract class ObjectPool<T extends Poolable> {
    public final Queue<T> pool = QueueFactory.create(20);

    public abstract T create();

    public T acquire() {
        T t = pool.poll();
        return t == null ? create() : t;
    }

    public void release(T t) {
        if (pool.size() < 20) {
            pool.offer(t);
        }
    }
}
