package app.core;

import com.torsazo.tickids.ui.adapter.base.BaseItem;

import java.util.List;

/**
 * The open requests to join the family, handed from the address book to the screen that
 * answers them.
 */
public class DealWithEvent {
    public List<BaseItem> items;
}
