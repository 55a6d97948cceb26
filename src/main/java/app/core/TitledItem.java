/*
 * Display item that also provides a title string.
 */
package app.core;

public interface TitledItem extends DisplayItem {
    String getTitle();
}
