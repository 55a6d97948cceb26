package app.core;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;

/**
 * BRVAH's AbstractExpandableItem under the name the section rows take here: a list row whose
 * children the adapter places right below it.
 */
public abstract class ExpandableGroupItem<T> extends AbstractExpandableItem<T> {
}
