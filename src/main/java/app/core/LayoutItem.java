package app.core;

/**
 * One laid-out item of a LayoutState. LayoutState only keeps items and an anchor; no code reads
 * anything from an item yet.
 */
public class LayoutItem {
}
