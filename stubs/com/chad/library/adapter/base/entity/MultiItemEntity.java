/*
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (com.github.CymChad, served only by
 * JitPack, not here): a list entity that tells a multi-type adapter which row layout it takes.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
