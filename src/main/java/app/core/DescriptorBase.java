package app.core;

/**
 * A descriptor that has a text value.
 */
public abstract class DescriptorBase {

    public abstract String getValue();
}
