/*
 * Keeps a process-wide linked free list of PoolItem objects for reuse, guarded by the class lock.
 * recycle pushes a detached, non-shared item onto the head and adds RECYCLE_SIZE to poolSize, up
 * to MAX_SIZE. obtain pops the head, or creates a new item when the list is empty. Because each
 * held item counts as RECYCLE_SIZE, at most eight items are kept.
 */
package app.core;

/**
 * 提供{@link PoolItem} 实例的工场类。
 */
public final class ObjectPool3 {

    private static final long MAX_SIZE = 64 * 1024;

    private static final int RECYCLE_SIZE = 8 * 1024;

    public static PoolItem pool;

    public static long poolSize;

    /**
     * 回收 {@link PoolItem}
     *
     * @param item 用完的item。
     */
    public static void recycle(PoolItem item) {
        // Only detached items are accepted; an item that is still linked throws
        // IllegalArgumentException.
        if (item.next != null || item.prev != null) {
            throw new IllegalArgumentException();
        }
        // Shared items are dropped without being pooled.
        if (item.shared) {
            return;
        }
        synchronized (ObjectPool3.class) {
            // With eight items held, poolSize is 65536, so adding one more would exceed MAX_SIZE
            // and the item is dropped.
            if (poolSize + RECYCLE_SIZE > MAX_SIZE) {
                return; // Pool is full.
            }
            poolSize += RECYCLE_SIZE;
            item.next = pool;
            // limit and pos are reset so that a reused item starts empty.
            item.limit = 0;
            item.pos = 0;
            pool = item;
        }
    }

    /**
     * 获取一个 {@link PoolItem} 实例。
     *
     * @return 一个 {@link PoolItem} 实例。
     */
    public static PoolItem obtain() {
        synchronized (ObjectPool3.class) {
            if (pool != null) {
                final PoolItem result = pool;
                pool = result.next;
                // Unlinked so the caller receives a detached item, which recycle later requires.
                result.next = null;
                poolSize -= RECYCLE_SIZE;
                return result;
            }
        }
        // When the pool is empty, a new item is created outside the lock.
        return new PoolItem();
    }
}
