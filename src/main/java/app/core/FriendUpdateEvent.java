package app.core;

/**
 * Published after a watch friend is removed, so that the friend list reloads when update is set.
 */
public class FriendUpdateEvent extends Task {
    public final boolean update;

    public FriendUpdateEvent(boolean update) {
        this.update = update;
    }
}
