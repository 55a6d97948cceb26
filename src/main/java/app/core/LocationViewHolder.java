/*
 * Binds a LocationItem to a row: its name, a tick icon shown only when the item is chosen, and the
 * item's own click handler.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.tickids.ui.adapter.base.Item;
import com.torsazo.tickids.ui.adapter.data.LocationItem;

/**
 * A location frequency, ticked when it is the current one.
 */
public class LocationViewHolder extends ItemViewHolder {
    public TextView nameView;
    public ImageView chooseIcon;

    public LocationViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(ResourceIds5.name);
        chooseIcon = itemView.findViewById(ResourceIds5.chooseIcon);
    }

    @Override
    public void bind(Item item, int position) {
        // Any other item type leaves the views as a recycled row last had them.
        if (item instanceof LocationItem) {
            LocationItem locationItem = (LocationItem) item;
            nameView.setText(locationItem.getmName());
            chooseIcon.setVisibility(locationItem.isChoose() ? View.VISIBLE : View.GONE);
            // Set on every bind so that a reused row never keeps the previous item's handler.
            itemView.setOnClickListener(locationItem.getOnClickListener());
        }
    }
}
