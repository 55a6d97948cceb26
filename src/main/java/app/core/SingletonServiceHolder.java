/*
 * Lazily creates one shared SingletonService. getInstance reads the volatile field without
 * locking, and only while it is null does it enter the synchronized ensureInstance, which checks
 * again.
 */
package app.core;

public class SingletonServiceHolder {

    public static volatile SingletonService instance;

    public synchronized static void ensureInstance() {
        if (instance == null) {
            instance = new SingletonService();
        }
    }

    public static SingletonService getInstance() {
        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }

}
