package app.core;

public interface ItemFactory {
    /**
     * Returns a DataSource2 for the given int; implementations decide what the int means.
     */
    DataSource2 create(int i);
}
