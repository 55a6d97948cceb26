/*
 * Plain item record with display fields such as title, subtitle, colour, size and counts, plus a
 * sortKey that defines its natural order. Sorting a list of these by their Comparable order puts
 * larger sort keys first.
 */
package app.core;

public class SortableItem2 implements Comparable<SortableItem2> {
    public String label;
    public int type;
    public int boundId;
    public String title;
    public String sortKey;
    public String subtitle;
    public int fillColor;
    public int gravity;
    public int height;
    public int padding;
    public int maxWidth;
    public float weight;
    public int lineCount;
    public int rowCount;
    public int lineHeight;
    public int count;

    /**
     * Sets only the type and layout fields; title, sortKey, subtitle and label stay null, and the
     * counts stay zero.
     */
    public SortableItem2(int type, int padding, int height, int maxWidth, int fillColor, int gravity, float weight) {
        this.type = type;
        this.padding = padding;
        this.height = height;
        this.maxWidth = maxWidth;
        this.fillColor = fillColor;
        this.gravity = gravity;
        this.weight = weight;
    }

    /**
     * Sets every field except padding, which stays zero.
     */
    public SortableItem2(int type, int boundId, String title, String sortKey, String subtitle, int fillColor, int gravity, int height
            , float weight, int lineCount, int rowCount, int lineHeight, int maxWidth, int count, String label) {
        this.type = type;
        this.boundId = boundId;
        this.title = title;
        this.sortKey = sortKey;
        this.subtitle = subtitle;
        this.fillColor = fillColor;
        this.gravity = gravity;
        this.height = height;
        this.weight = weight;
        this.lineCount = lineCount;
        this.rowCount = rowCount;
        this.lineHeight = lineHeight;
        this.maxWidth = maxWidth;
        this.count = count;
        this.label = label;
    }

    /**
     * Leaves every field at its default, so sortKey is null until it is assigned.
     */
    public SortableItem2() {
    }

    public String getLabel() {
        return label;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getLineCount() {
        return lineCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getPadding() {
        return padding;
    }

    public int getHeight() {
        return height;
    }

    public int getGravity() {
        return gravity;
    }

    public float getWeight() {
        return weight;
    }

    /**
     * Compares the other item's key against this one, which reverses String order: for keys "a"
     * and "b", "b".compareTo("a") is positive, so "a" sorts after "b". A null sortKey on either
     * item throws NullPointerException.
     */
    @Override
    public int compareTo(SortableItem2 another) {
        return another.getSortKey().compareTo(getSortKey());
    }


    public int getFillColor() {
        return fillColor;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getBoundId() {
        return boundId;
    }

    public String getSortKey() {
        return sortKey;
    }
}
