/*
 * Holds a code, a name and a selection flag. compareTo compares the other item's name to this
 * one's, so sorting gives reverse name order, such as "b" before "a", and a null name on either
 * side throws NullPointerException.
 */
package app.core;

public class NamedItem implements Comparable<NamedItem> {

    public String code;
    public String name;
    public boolean selected;

    @Override
    public int compareTo(NamedItem namedItem) {
        return namedItem.getName().compareTo(getName());
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
