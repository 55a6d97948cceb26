/*
 * Fills one address-book or manager-chooser row according to the item's concrete type. Family
 * members show relation and phone, contacts show name and phone, and the add entry shows a fixed
 * string. Chooser rows also reflect their chosen flag as the row's selected state. Every item
 * bound here must be a BaseItem, because each row takes its click listener from that cast.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import com.torsazo.tickids.ui.adapter.base.BaseItem;
import com.torsazo.tickids.ui.adapter.base.Item;
import com.torsazo.tickids.ui.adapter.data.AddAddressFamilyItem;
import com.torsazo.tickids.ui.adapter.data.AddressConnectItem;
import com.torsazo.tickids.ui.adapter.data.AddressFamilyItem;
import com.torsazo.tickids.ui.adapter.data.ManagerChooseItem;

/**
 * A row of the address book (a family member, a watch contact, the add entry) or of the manager
 * chooser: its name and number, and the item's click.
 */
public class AddressRowViewHolder extends ItemViewHolder {

    public AddressRowViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Item item, int position) {
        TextView nameView = itemView.findViewById(R.id.address_row_name);
        if (item instanceof AddressFamilyItem) {
            com.torsazo.tickids.proto.FamilyProto.FamilyMember member = ((AddressFamilyItem) item).getFamilyMember();
            nameView.setText(member.getRelation() + " " + member.getPhone());
        } else if (item instanceof AddressConnectItem) {
            com.torsazo.tickids.proto.McloudContactProto.Contact contact = ((AddressConnectItem) item).getContact();
            nameView.setText(contact.getName() + " " + contact.getPhone());
        } else if (item instanceof AddAddressFamilyItem) {
            nameView.setText(R.string.kids_address_add);
        } else if (item instanceof ManagerChooseItem) {
            ManagerChooseItem choose = (ManagerChooseItem) item;
            // A selectedIndex of -1 means nothing is chosen. Otherwise every other row is cleared,
            // so at most one row stays selected: with selectedIndex 2, binding position 0 sets
            // choose to false, while position 2 keeps its flag.
            if (ListState.selectedIndex != -1 && position != ListState.selectedIndex) {
                choose.setChoose(false);
            }
            nameView.setText(choose.getMember().relation + " " + choose.getMember().phone);
            // This runs after the reset above, so the selected state reflects the cleared flag.
            itemView.setSelected(choose.isChoose());
        }
        itemView.setOnClickListener(((BaseItem) item).getOnClickListener());
    }
}
