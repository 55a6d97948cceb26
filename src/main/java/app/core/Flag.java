package app.core;

/**
 * A keyed flag holding a default value and a second value; every flag
 * registers itself in {@link FlagRegistry} by type.
 *
 * @param <V> type of flag: Boolean, Int etc.
 */
public final class Flag<V> {

  public final V defaultValue;

  public final V value;

  public final String key;

  public Flag(String key,
               V defaultValue,
               V value) {
    this.defaultValue = defaultValue;
    this.value = value;
    this.key = key;
  }

  public V getDefaultValue() {
    return this.defaultValue;
  }

  /**
   * Returns the argument unless it is null; the stored value plays no part.
   */
  public V valueOrDefault(V def) {
    return def != null ? def : this.defaultValue;
  }

  public String getKey() {
    return this.key;
  }

  /**
   * Each factory boxes the primitives and adds the new flag to the registry list for its type
   * before returning it.
   */
  public static Flag<Long> newLong(String key,
                                   long defaultValue,
                                   long value) {
    Flag<Long> flag = new Flag<>(key, defaultValue, value);
    FlagRegistry.LONG_FLAGS.add(flag);
    return flag;
  }

  public static Flag<Boolean> newBoolean(String key,
                                         boolean defaultValue,
                                         boolean value) {
    // Boolean flags always hold false for both values; the arguments are not used.
    Flag<Boolean> flag = new Flag<>(key, Boolean.FALSE, Boolean.FALSE);
    FlagRegistry.BOOLEAN_FLAGS.add(flag);
    return flag;
  }

  public static Flag<String> newString(String key,
                                       String defaultValue,
                                       String value) {
    // Null defaults and values are stored as given; only valueOrDefault substitutes the default.
    Flag<String> flag = new Flag<>(key, defaultValue, value);
    FlagRegistry.STRING_FLAGS.add(flag);
    return flag;
  }

  public static Flag<Integer> newInt(String key,
                                     int defaultValue,
                                     int value) {
    Flag<Integer> flag = new Flag<>(key, defaultValue, value);
    FlagRegistry.INT_FLAGS.add(flag);
    return flag;
  }
}
