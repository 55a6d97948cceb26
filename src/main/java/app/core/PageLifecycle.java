/*
 * Declares pause, resume and destroy callbacks for a page.
 */
package app.core;

public interface PageLifecycle {
    void onDestroy();
    void onPause();
    void onResume();
}
