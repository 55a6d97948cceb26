/*
 * Holds a channel's index, fixed at construction, and an active flag that starts false until
 * setActive changes it.
 */
package app.core;

public class ChannelState {
    public int index;
    public boolean active;

    public ChannelState(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean isActive) {
        this.active = isActive;
    }
}
