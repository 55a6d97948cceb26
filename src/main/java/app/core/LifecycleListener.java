package app.core;

/**
 * App生命周期监听
 *
 */
public interface LifecycleListener {

    /**
     * app切到后台
     */
    void onStop();

    /**
     * app切到前台
     */
    void onStart();
}
