package app.core;

import com.torsazo.tickids.ui.adapter.base.BaseItem;

import java.util.List;

/**
 * The adapter of the kids-watch choice lists (family relation, new manager), with the row chosen
 * in them: -1 when none is.
 */
public class ListState extends BaseItemAdapter {
    public static int selectedIndex = -1;

    public ListState(List<BaseItem> items) {
        super(items);
    }
}
