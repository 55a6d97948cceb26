package app.core;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.companion.ai.R;

import java.util.List;

/**
 * The room or zone names of PlugRoomZoneFragment. The device's current one is marked; in edit
 * mode every row shows its delete button instead.
 */
public class RoomZoneAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public String selected;
    public boolean editMode;

    public RoomZoneAdapter(List<String> items, String selected) {
        super(R.layout.aw_item_room_zone, items);
        this.selected = selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
        helper.setVisible(R.id.aw_room_zone_selected, !editMode && TextUtils.equals(item, selected));
        helper.setVisible(R.id.iv_delete_item_room, editMode);
        helper.addOnClickListener(R.id.iv_delete_item_room);
    }
}
