/*
 * Binds a scenario's action items to draggable list rows built from item_list_action. Items with
 * actionId 8 show a device name, the device's room from DeviceManager and an icon chosen by its
 * display type; every other item shows a delay label with a fixed delay icon. The public editMode
 * flag switches each row between a drag handle with a delete button and a right arrow, and
 * setEditMode rebinds all rows after changing it.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.network.model.ScenariosItem;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.List;

public class ActionItemAdapter extends BaseItemDraggableAdapter<ScenariosItem.ActionItem, BaseViewHolder> {

    /**
     * Read on every bind; set it through setEditMode so that rows already on screen are redrawn.
     */
    public boolean editMode;

    public ActionItemAdapter(
            List<ScenariosItem.ActionItem> actionItems) {
        super(R.layout.item_list_action, actionItems);
    }

    @Override
    public void convert(BaseViewHolder helper, ScenariosItem.ActionItem item) {
        if (item.actionId == 8) {
            helper.setVisible(R.id.tv_device_display_name, true);
            helper.setVisible(R.id.tv_device_room, true);
            helper.setVisible(R.id.tv_delay, false);

            helper.setText(R.id.tv_device_display_name, item.cfg.name);

            // The room and icon come from the device registry, looked up by cfg.id, not from the
            // action itself.
            DeviceItem device = DeviceManager.getInstance().getDevice(item.cfg.id);
            helper.setText(R.id.tv_device_room, device.room);
            helper.setImageResource(R.id.iv_device_icon, SmartDeviceUtils.getDeviceIcon(device.displayType));
        } else {
            helper.setVisible(R.id.tv_device_display_name, false);
            helper.setVisible(R.id.tv_device_room, false);
            helper.setVisible(R.id.tv_delay, true);
            // Splits cfg.delay into whole minutes and leftover seconds and leaves out a part that
            // is zero: 125 gives 2 and 5, so both parts are shown before the later text; 60 shows
            // minutes only; 0 shows only the later text.
            int delay = item.cfg.delay;
            int delayInMinute = delay / 60;
            int delayInSecond = delay % 60;
            StringBuilder stringBuilder = new StringBuilder();
            if (delayInMinute > 0) {
                stringBuilder.append(delayInMinute);
                stringBuilder.append(mContext.getString(R.string.short_for_minute));
                stringBuilder.append(" ");
            }
            if (delayInSecond > 0) {
                stringBuilder.append(delayInSecond);
                stringBuilder.append(mContext.getString(R.string.short_for_second));
                stringBuilder.append(" ");
            }
            stringBuilder.append(mContext.getString(R.string.later));
            helper.setText(R.id.tv_delay, stringBuilder.toString());
            helper.setImageResource(R.id.iv_device_icon, R.drawable.ic_delay);
        }

        helper.setVisible(R.id.iv_menu_move, editMode);
        helper.setVisible(R.id.iv_right_arrow, !editMode);
        ImageView deleteView = helper.getView(R.id.iv_delete_item_action);
        // GONE rather than INVISIBLE, so the hidden button takes no space; the click listener is
        // registered on every bind so that taps reach the adapter's child click callback.
        deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        deleteView.setBackgroundResource(R.drawable.ripple_black);
        helper.addOnClickListener(R.id.iv_delete_item_action);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }
}
