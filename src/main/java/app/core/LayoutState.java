/*
 * Holds mutable layout bookkeeping: an item list with a dirty flag, left and right indices and
 * positions, line bounds, span sizes, an anchor item, and x and y offsets. Getters are given only
 * for line bounds and offsets.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class LayoutState
{
    public final List<LayoutItem> items = new ArrayList<>();
    public boolean dirty;

    public int leftIndex;
    public int rightIndex;
    public int lineStart;
    public int lineEnd;

    public int leftPos;
    public int rightPos;

    public int[] spanSizes = null;
    public LayoutItem anchor;

    /**
     * Starts at -1 before anything sets it.
     */
    public int selectedIndex = -1;

    public int offsetX = 0;
    public int offsetY = 0;

    public int getLineStart()
    {
        return lineStart;
    }

    public int getLineEnd()
    {
        return lineEnd;
    }

    public int getOffsetX()
    {
        return offsetX;
    }

    public int getOffsetY()
    {
        return offsetY;
    }
}
