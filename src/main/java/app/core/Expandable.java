package app.core;

/**
 * A view that can be expanded; ExpandableHelper keeps its state.
 */
public interface Expandable {
}
