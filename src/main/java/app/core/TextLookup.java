/*
 * Contract for looking up text by key, optionally scoped by an enum.
 */
package app.core;

public interface TextLookup {
    String getDefaultText();

    String getText(String key);

    String getTextForKey(Enum type, String key);
}
