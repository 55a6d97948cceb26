/*
 * Subclass of EventHandler that adds nothing and inherits all behavior.
 */
package app.core;

public class PlaceholderSubclass extends EventHandler {

}
