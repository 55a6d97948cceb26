/*
 * Generic predicate that decides whether an item is accepted, given an opaque context object.
 */
package app.core;

public interface Filter2<R> {

    interface FilterContext {
    }

    boolean accept(R r, FilterContext filterContext);
}
