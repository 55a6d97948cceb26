package app.core;

/**
 * A screen's data source, started while its view is shown.
 */
public abstract class Presenter {

    public void start() {
    }

    public void stop() {
    }
}
