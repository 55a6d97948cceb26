/*
 * Groups releasables so that one clear call releases all of them and then drops them.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class CompositeReleasable implements Releasable2 {
    public final List<Releasable2> children = new ArrayList<>();

    public CompositeReleasable() {
    }

    @Override
    public boolean isEmpty() {
        return children.isEmpty();
    }

    public void add(Releasable2 child) {
        children.add(child);
    }

    @Override
    public void clear() {
        for (Releasable2 child : children) {
            // Children that are already empty are skipped. The list is emptied afterwards, so
            // isEmpty then reports true.
            if (!child.isEmpty()) {
                child.clear();
            }
        }
        children.clear();
    }
}
