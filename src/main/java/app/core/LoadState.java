package app.core;

/**
 * The load state a history view model posts to its page (loadStateLiveData). No state is posted
 * yet, so it has no members.
 */
public final class LoadState {
    private LoadState() {
    }
}
