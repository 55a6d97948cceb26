package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.device.DeviceInfo;

import java.util.List;

/**
 * One card of the kids home's panel list (voice queries, messages, location): it makes its own
 * holder and fills it for the device it shows.
 */
public abstract class PanelCard {
    public Context context;
    public DeviceInfo deviceInfo;

    public PanelCard(Context context, DeviceInfo deviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    public abstract PanelHolder createHolder(LayoutInflater inflater, ViewGroup parent);

    /**
     * payloads are the list's partial-update payloads, empty for a full bind.
     */
    public abstract void bindHolder(RecyclerView.ViewHolder holder, List payloads);

    public static class PanelHolder extends RecyclerView.ViewHolder {
        public PanelHolder(View itemView) {
            super(itemView);
        }
    }
}
