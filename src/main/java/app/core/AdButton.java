package app.core;


/**
 * A button of a pop-up ad. Buttons sort by index, so the lower index is the left button.
 */
public class AdButton implements Comparable<AdButton> {
    public int index;
    public String name;
    public ClickAction action;

    @Override
    public int compareTo(AdButton other) {
        return Integer.compare(index, other.index);
    }
}
