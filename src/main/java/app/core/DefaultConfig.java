/*
 * Process-wide DefaultConfig instance built on BaseSingleton and reached through a nested holder
 * class.
 */
package app.core;

public class DefaultConfig extends BaseSingleton {
    public static DefaultConfig getInstance() {
        return SingletonHolder.getInstance();
    }

    public DefaultConfig() {
    }

    /**
     * The JVM initializes INSTANCE once, on first use of this holder class, which gives lazy
     * creation without explicit locking.
     */
    public static class SingletonHolder {
        public static final DefaultConfig INSTANCE = new DefaultConfig();

        public static DefaultConfig getInstance() {
            return INSTANCE;
        }
    }
}
