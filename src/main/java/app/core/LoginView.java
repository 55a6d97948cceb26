package app.core;

/**
 * The sign-in page as its presenter sees it.
 */
public interface LoginView {
    /**
     * Closes the sign-in page once the sign-in has ended.
     */
    void close();
}
