/*
 * Shows a list of TicCareDeviceInfo entries in a RecyclerView, each row with an avatar, a display
 * name, a settings button and health and sport views. setData replaces the whole list and redraws
 * every row. Binding fills each recycled row and wires its click handlers. The settings button
 * starts TicCareSettingDeviceActivity with that row's device.
 */
package app.core;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.view.WearableHealthProView;
import com.torsazo.companion.view.WearableSportView;
import com.torsazo.ticcare.common.model.bean.TicCareDeviceInfo;
import com.torsazo.ticcare.ui.TicCareSettingDeviceActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceHolder> {

    /**
     * Only setData rewrites this list, and only through clear and addAll.
     */
    public List<TicCareDeviceInfo> devices = new ArrayList<>();

    public void setData(List<TicCareDeviceInfo> data) {
        // Copies the entries into this adapter's own list, so later structural changes to the
        // caller's list are not seen until setData runs again.
        devices.clear();
        devices.addAll(data);
        // Redraws every row with no item-level diff.
        notifyDataSetChanged();
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.apple_device_list_item, parent, false);
        return new DeviceHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        TicCareDeviceInfo info = devices.get(position);
        // TextUtils.isEmpty treats null as empty, so a row shows deviceName alone. With a remark,
        // e.g. "Mom" and "Band", it shows "Mom(Band)".
        if (TextUtils.isEmpty(info.remarkName)) {
            holder.nameText.setText(info.deviceName);
        } else {
            String displayName = info.remarkName + "(" + info.deviceName + ")";
            holder.nameText.setText(displayName);
        }
        // Status text and battery icon are hidden on every bind, so recycled rows never keep them
        // visible.
        holder.statusText.setVisibility(View.GONE);
        holder.batteryIcon.setVisibility(View.GONE);
        holder.settingsButton.setOnClickListener((v) -> {
            // The lambda captures the position at bind time, and openSettings reads devices at
            // that index.
            openSettings(holder, position, v);
        });
        holder.healthView.setTiccareDeviceInfo(info);
        holder.sportView.setTiccareDeviceInfo(info);
        holder.healthView.setOnClickListener((v) -> {
            onHealthClick(holder, v);
        });
        holder.sportView.setOnClickListener((v) -> {
            onSportClick(holder, v);
        });
        // Glide shows the default avatar while loading and again if the load fails, applying
        // ImageTransformation to the loaded bitmap.
        com.bumptech.glide.Glide.with(holder.itemView.getContext())
                .load(info.headImgUrl)
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new ImageTransformation())).placeholder(DrawableIds.default_avatar)
                .error(DrawableIds.default_avatar)
                .into(holder.avatar);
    }

    /**
     * Forwards the click to the view's own handleClick; the clicked View argument is not used.
     */
    public static void onSportClick(DeviceHolder holder, View v) {
        holder.sportView.handleClick();
    }

    public static void onHealthClick(DeviceHolder holder, View v) {
        holder.healthView.handleClick();
    }

    private void openSettings(DeviceHolder holder, int position, View v) {
        Intent intent = new Intent(holder.itemView.getContext(), TicCareSettingDeviceActivity.class);
        // The whole device entry is passed to the settings screen under the key
        // "extra.device_info".
        intent.putExtra("extra.device_info", devices.get(position));
        holder.itemView.getContext().startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Looks up each child view once in the constructor, so binding doesn't search the layout
     * again.
     */
    public static class DeviceHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;

        public TextView nameText;

        public ImageView settingsButton;

        public BatteryIconView batteryIcon;

        public TextView statusText;

        public WearableHealthProView healthView;

        public WearableSportView sportView;

        public DeviceHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(ViewIds.avatar);
            nameText = itemView.findViewById(ViewIds.device_name);
            settingsButton = itemView.findViewById(ViewIds.settings_button);
            batteryIcon = itemView.findViewById(ViewIds.battery_icon);
            statusText = itemView.findViewById(ViewIds.status_text);
            healthView = itemView.findViewById(ViewIds.health_view);
            sportView = itemView.findViewById(ViewIds.sport_view);
        }
    }
}
