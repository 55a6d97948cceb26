/*
 * Supplies two RxJava schedulers, a primary one and a secondary one.
 */
package app.core;

public interface ObservableProvider {
    rx.Scheduler getPrimary();

    rx.Scheduler getSecondary();
}
