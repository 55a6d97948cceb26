/*
 * Shows a list of devices; each row has an avatar loaded through Glide with AvatarTransformation
 * and a display name. Taps on a row's button go to a DeviceListener. setData replaces the
 * adapter's own list with the given items. removeDevice drops one item by wwid and tells the
 * listener when nothing remains. The listener must be set before a removal can empty the list or
 * before a tap arrives.
 */
package app.core;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torsazo.ticcare.common.model.bean.TicCareDeviceInfo;

import java.util.ArrayList;
import java.util.List;

// RecyclerView adapter that binds TicCareDeviceInfo items to DeviceViewHolder rows and
// reports clicks and an emptied list to a DeviceListener.
public class DeviceListAdapter2 extends RecyclerView.Adapter<DeviceListAdapter2.DeviceViewHolder> {
    /**
     * Owned by the adapter: setData copies items into it, so later changes to the caller's list do
     * not appear here.
     */
    public List<TicCareDeviceInfo> devices = new ArrayList<>();
    public DeviceListener listener;

    /**
     * Removes only the first match, and the break ends the for-each before its iterator sees the
     * change. onEmpty fires whenever the list ends up empty, even if nothing was removed.
     */
    public void removeDevice(String wwid) {
        for (TicCareDeviceInfo info : devices) {
            if (info.wwid.equals(wwid)) {
                devices.remove(info);
                break;
            }
        }
        notifyDataSetChanged();
        if (devices.size() == 0) {
            listener.onEmpty();
        }
    }

    public interface DeviceListener {
        void onDeviceClick(TicCareDeviceInfo info);
        void onEmpty();
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        TicCareDeviceInfo info = devices.get(position);
        Glide.with(holder.itemView.getContext())
                .load(info.headImgUrl)
                .apply(RequestOptions.bitmapTransform(new AvatarTransformation()))
                .placeholder(TicCareDrawables.defaultAvatar)
                .error(TicCareDrawables.defaultAvatar)
                .into(holder.icon);

        // A null or empty remarkName falls back to nickName.
        if (!TextUtils.isEmpty(info.remarkName)) {
            holder.name.setText(info.remarkName);
        } else {
            holder.name.setText(info.nickName);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and info are captured at bind time; this check rejects only positions
                // past the current size and still reports the captured item.
                if (position < devices.size()) {
                    listener.onDeviceClick(info);
                }
            }
        });
    }

    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView deleteButton;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(TicCareIds.icon);
            name = itemView.findViewById(TicCareIds.name);
            deleteButton = itemView.findViewById(TicCareIds.deleteButton);
        }
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        View root = LayoutInflater.from(parent.getContext()).inflate(TicCareLayouts.itemDevice, parent, false);

        return new DeviceViewHolder(root);
    }

    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    public void setData(List<TicCareDeviceInfo> deviceInfos) {
        devices.clear();
        devices.addAll(deviceInfos);
        notifyDataSetChanged();
    }
}
