/*
 * Binds one FamilyItem row: it shows the item's name, shows the tick icon only when the item is
 * chosen, and hands clicks on the whole row to the item's own listener. Both views are looked up
 * once, in the constructor.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.tickids.ui.adapter.base.Item;
import com.torsazo.tickids.ui.adapter.data.FamilyItem;

/**
 * A relation the parent can choose (dad, mum, ...), ticked when chosen.
 */
public class FamilyViewHolder extends ItemViewHolder {
    public TextView nameView;
    public ImageView chooseIcon;

    public FamilyViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(ResourceIds5.name);
        chooseIcon = (ImageView) itemView.findViewById(ResourceIds5.chooseIcon);
    }

    @Override
    public void bind(Item item, int position) {
        // An item of any other type leaves the row as it was, including a click listener from an
        // earlier bind.
        if (item instanceof FamilyItem) {
            FamilyItem familyItem = (FamilyItem) item;
            nameView.setText(familyItem.getmName());
            chooseIcon.setVisibility(familyItem.isChoose() ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(familyItem.getOnClickListener());
        }
    }
}
