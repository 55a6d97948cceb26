/*
 * Holds the device types in its own list, along with the index of the selected one. Binding marks
 * that row selected, and a click selects the row's current position. Each selection redraws every
 * row and passes that type's entries to the listener. updateData resets the selection to the first
 * type without telling the listener.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.pair.plug.PairDeviceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The device types of the add-device screen as a row of tabs. The first type starts selected;
 * selecting a type hands its entries to the listener.
 */
public class DeviceTypeAdapter extends RecyclerView.Adapter<DeviceTypeAdapter.TypeViewHolder> {

    public interface OnTypeSelectedListener {
        void onTypeSelected(List<PairDeviceProvider.DeviceData> children);
    }

    /**
     * updateData copies entries into this list rather than keeping the caller's list.
     */
    public List<PairDeviceProvider.DeviceData> types = new ArrayList<>();
    public int selected;
    public OnTypeSelectedListener listener;

    public class TypeViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public TypeViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.aw_device_type_name);
        }
    }

    public void updateData(List<PairDeviceProvider.DeviceData> newTypes) {
        types.clear();
        types.addAll(newTypes);
        selected = 0;
        notifyDataSetChanged();
    }

    /** The listener hears of the type selected now at once, and of every later selection. */
    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
        // The guard keeps an empty list from calling out. When there are entries, the listener
        // must not be null, as it is called directly here.
        if (selected < types.size()) {
            listener.onTypeSelected(childrenOf(types.get(selected)));
        }
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aw_item_device_type, parent, false);
        return new TypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TypeViewHolder holder, int position) {
        PairDeviceProvider.DeviceData type = types.get(position);
        holder.name.setText(type.titleRes);
        holder.itemView.setSelected(position == selected);
        // Reads the position at click time rather than the bound one, because rows can move after
        // binding. It is NO_POSITION while the row is being removed, and select ignores that
        // value.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public final void select(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        selected = position;
        // Redraws every row so the previously selected one loses its selected state.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onTypeSelected(childrenOf(types.get(position)));
        }
    }

    private static List<PairDeviceProvider.DeviceData> childrenOf(PairDeviceProvider.DeviceData type) {
        // A type without entries hands the listener an empty list, never null.
        return type.children != null ? type.children : new ArrayList<>();
    }
}
