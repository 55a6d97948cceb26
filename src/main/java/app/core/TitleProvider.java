/*
 * Declares one method, getTitle, for any type that can supply a title string.
 */
package app.core;

public interface TitleProvider {
    String getTitle();
}
