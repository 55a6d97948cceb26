package app.core;

/**
 * A value that can be copied by clone().
 */
public abstract class CloneableValue implements Cloneable {

    @Override
    public CloneableValue clone() throws CloneNotSupportedException {
        return (CloneableValue) super.clone();
    }
}
