package app.core;

/**
 * Returns two values of the same type, named primary and secondary.
 */
public interface ObservableProvider {
    rx.d getPrimary();

    rx.d getSecondary();
}
