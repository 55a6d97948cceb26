package app.core;

import com.torsazo.tickids.ui.adapter.base.BaseItem;
import com.torsazo.tickids.ui.adapter.data.LocationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of location frequencies to choose from.
 */
public class LocationAdapter extends BaseItemAdapter {
    public LocationAdapter(List<LocationItem> items) {
        super(new ArrayList<BaseItem>(items));
    }
}
