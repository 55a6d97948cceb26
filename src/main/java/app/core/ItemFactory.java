package app.core;

public interface ItemFactory {
    /**
     * Returns a DataSource for the given int; implementations decide what the int means.
     */
    com.google.android.exoplayer2.upstream.DataSource create(int i);
}
