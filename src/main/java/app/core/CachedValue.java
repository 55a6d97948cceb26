/*
 * Holds a fixed code, key and default value for a flag, and registers each new instance with the
 * FlagRegistry singleton while it is constructed; subclasses supply resolve to read the actual
 * value from a FlagProvider.
 */
package app.core;

public abstract class CachedValue<T> {

    public final int code;
    public final String key;
    public final T value;

    public CachedValue(int code, String key, T value) {
        this.code = code;
        this.key = key;
        this.value = value;

        // Registration happens for every instance, including those made through the factory
        // methods below.
        FlagRegistry.getInstance().register(this);
    }

    public static BooleanFlag createBoolean(int code, String key, Boolean value) {
        return new BooleanFlag(code, key, value);
    }

    public static IntFlag createInt(int code, String key, int value) {
        return new IntFlag(code, key, value);
    }

    public static LongFlag createLong(int code, String key, long value) {
        return new LongFlag(code, key, value);
    }

    public abstract T resolve(FlagProvider flagContainer);

    public final String getKey() {
        return key;
    }

    public final int getCode() {
        return code;
    }

    public final T getValue() {
        return value;
    }
}
