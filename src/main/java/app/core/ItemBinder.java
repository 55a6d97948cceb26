package app.core;

/**
 * Binds an item (a view model, presenter or record) to views. Binding null releases what an
 * earlier bind subscribed.
 */
public interface ItemBinder<T> {
    void bind(T item);
}
