package app.core;

/**
 * One 8 KiB buffer segment of ObjectPool3. pos and limit bound the readable bytes, shared items
 * are never recycled, and next/prev link items in a list.
 */
public final class PoolItem {
    public static final int SIZE = 8192;

    public final byte[] data = new byte[SIZE];
    public int pos;
    public int limit;
    public boolean shared;
    public PoolItem next;
    public PoolItem prev;
}
