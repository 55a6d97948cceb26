/*
 * A callback that receives a ListIterator over Content items, to walk or edit them.
 */
package app.core;

import java.util.ListIterator;

public interface ListVisitor {

    void visit(ListIterator<Content> iterator);
}
