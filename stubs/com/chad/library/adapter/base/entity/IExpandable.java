/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2's IExpandable (com.github.CymChad, served only by
 * JitPack, not here): a list entity with child entities that the adapter shows below it when it is
 * expanded.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
