/*
 * Shows device entries in a RecyclerView with two row kinds chosen by each item's pairMode. A
 * pairMode of 0 inflates a category row with a styled title, and any other value inflates the
 * add-device row. Click handlers come from a SparseArray keyed by deviceType, which must be set
 * through setClickListeners before rows are bound, since onBindViewHolder reads it directly.
 * updateData replaces the whole list and redraws every row.
 */
package app.core;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.pair.plug.PairDeviceProvider;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter2 extends RecyclerView.Adapter<DeviceAdapter2.DeviceViewHolder> {

    public List<PairDeviceProvider.DeviceData> devices = new ArrayList<>();
    /**
     * Keyed by DeviceData.deviceType; a missing key yields a null listener.
     */
    public SparseArray<View.OnClickListener> clickListeners;

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        /**
         * Only looked up for view type 1, and stays null for other row kinds.
         */
        public Button addButton;

        public DeviceViewHolder(View itemView, int viewType) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_device);
            title = itemView.findViewById(R.id.tv_device);
            if (viewType == 0) {
                FontUtils.setFont(new TextView[]{title}, "fonts/GoogleSans-Medium.ttf");
            }
            if (viewType == 1) {
                addButton = itemView.findViewById(R.id.btn_add_device);
            }
        }
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == 0
            ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_category, parent, false)
            : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_device_desb, parent, false);
        return new DeviceViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        PairDeviceProvider.DeviceData deviceData = devices.get(position);
        holder.icon.setImageResource(deviceData.iconRes);
        holder.title.setText(deviceData.titleRes);

        if (getItemViewType(position) == 1) {
            // Add-device rows react only to their button, while other rows react to a tap anywhere
            // on the row.
            holder.addButton.setOnClickListener(clickListeners.get(deviceData.deviceType));
        } else {
            holder.itemView.setOnClickListener(clickListeners.get(deviceData.deviceType));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return devices.get(position).pairMode;
    }

    public void updateData(List<PairDeviceProvider.DeviceData> newDevices) {
        // Items are copied into the adapter's own list, so the caller's list object is not kept.
        devices.clear();
        devices.addAll(newDevices);
        notifyDataSetChanged();
    }

    public void setClickListeners(SparseArray<View.OnClickListener> onClickListeners) {
        this.clickListeners = onClickListeners;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }
}
