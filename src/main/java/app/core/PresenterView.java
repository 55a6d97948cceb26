package app.core;

/**
 * A screen that gets its data from a presenter: it makes the presenter and is handed it (or null
 * when it goes) by its SubscriptionManager.
 */
public interface PresenterView<P extends Presenter> {

    Presenter createPresenter();

    PresenterView getPresenterHost();

    void bindPresenter(P presenter);
}
