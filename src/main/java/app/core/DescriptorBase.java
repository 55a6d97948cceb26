package app.core;

/**
 * A descriptor that has a text value, which is also its title.
 */
public abstract class DescriptorBase {

    public abstract String getValue();

    /** A descriptor's title is its value. */
    public String getTitle() {
        return getValue();
    }
}
