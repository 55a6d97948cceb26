package app.core;

import android.view.View;
import android.widget.TextView;

import com.torsazo.tickids.ui.adapter.base.Item;
import com.torsazo.tickids.ui.adapter.data.RestoreChooseItem;

/**
 * One kind of data that a restore brings back to the watch, by name.
 */
public class RestoreChooseViewHolder extends ItemViewHolder {
    public TextView nameView;

    public RestoreChooseViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(ResourceIds5.name);
    }

    @Override
    public void bind(Item item, int position) {
        if (item instanceof RestoreChooseItem) {
            nameView.setText(((RestoreChooseItem) item).getItem().getName());
        }
    }
}
