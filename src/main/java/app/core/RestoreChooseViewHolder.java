/*
 * Fills a list row from a RestoreChooseItem. The title and description go to text views, Glide
 * loads the icon into the circular avatar, and the checkbox is shown but disabled.
 */
package app.core;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsazo.tickids.ui.adapter.base.Item;
import com.torsazo.tickids.ui.adapter.data.RestoreChooseItem;
import com.torsazo.tickids.view.CircleImageView;

public class RestoreChooseViewHolder extends BaseViewHolder2 {

    public CircleImageView avatarView;
    public TextView titleView;
    public TextView descView;
    public CheckBox checkBox;

    public RestoreChooseViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind(Item item, int listener) {
        // Items of any other type leave the row untouched, so it keeps whatever an earlier bind
        // set.
        if (item instanceof RestoreChooseItem) {
            RestoreChooseItem chooseItem = (RestoreChooseItem) item;
            this.titleView = (TextView) itemView.findViewById(ResourceIds5.titleId);
            this.avatarView = (CircleImageView) itemView.findViewById(ResourceIds5.avatarId);
            this.descView = (TextView) itemView.findViewById(ResourceIds5.descId);
            this.checkBox = (CheckBox) itemView.findViewById(ResourceIds5.checkBoxId);
            this.checkBox.setEnabled(false);
            this.titleView.setText(chooseItem.getItem().getTitle());
            this.descView.setText(chooseItem.getItem().getDesc());
            // Glide gets the application context, so the load follows the application lifecycle
            // rather than a single screen's.
            Glide.with(itemView.getContext().getApplicationContext())
                    .load(chooseItem.getItem().getIcon())
                    .into(this.avatarView);
        }
    }
}
