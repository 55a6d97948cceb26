package app.core;

/**
 * A page that starts a flow of its own: the search screen clears its back stack before showing
 * one.
 */
public interface RootFragment {
}
