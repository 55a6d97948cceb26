/*
 * Binds a list row to a FamilyOtherItem, showing its name, its other name and a choose icon. Rows
 * other than the globally selected one are reset.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.tickids.ui.adapter.base.Item;
import com.torsazo.tickids.ui.adapter.data.FamilyOtherItem;

public class FamilyOtherViewHolder extends ItemViewHolder {

    public TextView nameView;
    public TextView otherNameView;
    public ImageView chooseIcon;

    public FamilyOtherViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Item item, int position) {
        if (item instanceof FamilyOtherItem) {
            final FamilyOtherItem familyItem = (FamilyOtherItem) item;
            // Views are looked up on the first bind of a matching item and reused on every rebind.
            if (nameView == null || chooseIcon == null) {
                nameView = (TextView) itemView.findViewById(ResourceIds5.name);
                chooseIcon = (ImageView) itemView.findViewById(ResourceIds5.chooseIcon);
                otherNameView = (TextView) itemView.findViewById(ResourceIds5.otherName);
            }

            // When ListState.selectedIndex points to another row, the item itself is unchosen and
            // its other name cleared. The change lives in the model, so it survives later rebinds.
            // A value of -1 means nothing is selected and leaves items alone.
            if (ListState.selectedIndex != -1 && position != ListState.selectedIndex) {
                familyItem.setChoose(false);
                familyItem.setOtherName("");
            }

            nameView.setText(familyItem.getmName());
            otherNameView.setText(familyItem.getOtherName());
            chooseIcon.setVisibility(familyItem.isChoose() ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(familyItem.getOnClickListener());
        }
    }
}
