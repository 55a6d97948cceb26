package app.core;

/**
 * Holds a body that ArrayUtils.copyBodyTo copies into another holder.
 */
public class CloneableHolder {
    public CloneableValue body;
}
