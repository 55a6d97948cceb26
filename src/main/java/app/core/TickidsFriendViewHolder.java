/*
 * The name view is looked up once, when the holder is built. Each bind of a friend item sets the
 * nickname and the row's click listener. Other item types leave the row unchanged.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import com.torsazo.tickids.ui.adapter.base.Item;
import com.torsazo.tickids.ui.adapter.data.TickidsFriendItem;

/**
 * A watch friend of the child, by nickname; a tap opens the friend.
 */
public class TickidsFriendViewHolder extends ItemViewHolder {
    public TextView nameView;

    public TickidsFriendViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(ResourceIds5.name);
    }

    @Override
    public void bind(Item item, int position) {
        if (item instanceof TickidsFriendItem) {
            TickidsFriendItem friendItem = (TickidsFriendItem) item;
            // A missing kids record shows an empty name, so the text from a recycled row never
            // stays.
            nameView.setText(friendItem.getKidsData() == null ? "" : friendItem.getKidsData().getNickname());
            itemView.setOnClickListener(friendItem.getOnClickListener());
        }
    }
}
