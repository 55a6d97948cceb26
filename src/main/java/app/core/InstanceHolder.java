/*
 * Lazily creates a shared DefaultProvider; the unlocked check skips locking once set, and the
 * locked recheck stops a second creation.
 */
package app.core;

public class InstanceHolder {
    public static volatile Provider instance;

    public static synchronized void ensureInstance() {
        if (instance == null){
            instance = new DefaultProvider();
        }
    }

    public static Provider getInstance() {
        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }
}
