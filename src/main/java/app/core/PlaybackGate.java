/*
 * Yes/no checks on whether a Player may start, resume, skip or cancel.
 */
package app.core;

public interface PlaybackGate {
    boolean canStart(Player player, int mediaIndex);
    boolean canResume(Player player, int mediaIndex, long positionMs);
    boolean canSkip(Player player, boolean forward);
    boolean canCancel(Player player, boolean forward);
}
