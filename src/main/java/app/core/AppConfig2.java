/*
 * Holds a process-wide config with an enabled flag, a level and a callback, built through a fluent
 * Builder. getInstance lazily creates a default instance using double-checked locking on the
 * volatile field. Every Builder.build call replaces that shared instance, so the last build wins
 * for later getInstance callers.
 */
package app.core;

public class AppConfig2 {

    public static volatile AppConfig2 instance = null;

    public boolean enabled;
    public int level = 2;
    public ConfigCallback callback;

    public AppConfig2(Builder builder) {
        enabled = Builder.getEnabled(builder);
        // A disabled config always gets level 0 whatever level the builder holds, so the field
        // initializer of 2 is always overwritten.
        if (enabled) {
            this.level = Builder.getLevel(builder);
        } else {
            this.level = 0;
        }
        callback = Builder.getCallback(builder);
    }

    public static AppConfig2 getInstance() {
        if (instance == null) {
            synchronized (AppConfig2.class) {
                if (instance == null) {
                    // A fresh Builder has enabled false. The lazy default is therefore disabled,
                    // with level 0 and a null callback.
                    instance = new AppConfig2(builder());
                }
            }
        }
        return instance;
    }

    public static class Builder {
        public boolean enabled;
        public int level;
        public ConfigCallback callback;

        public static boolean getEnabled(Builder builder) {
            return builder.enabled;
        }

        public static int getLevel(Builder builder) {
            return builder.level;
        }

        public static ConfigCallback getCallback(Builder builder) {
            return builder.callback;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setCallback(ConfigCallback callback) {
            this.callback = callback;
            return this;
        }

        public AppConfig2 build() {
            instance = new AppConfig2(this);
            return instance;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public ConfigCallback getCallback() {
        return callback;
    }

    public int getLevel() {
        return level;
    }
}
