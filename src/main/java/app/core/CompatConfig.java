package app.core;

/**
 * App-wide compatibility switch. In compat mode NService leaves local-only notifications on the
 * phone.
 */
public class CompatConfig {
    public static boolean compatMode;
}
