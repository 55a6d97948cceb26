/*
 * Subclass of WebChromeClientWrapper that adds nothing, so it behaves exactly like its parent.
 */
package app.core;

public class PlaceholderConfig extends WebChromeClientWrapper {
}
