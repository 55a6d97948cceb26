/*
 * Binds a list of KidPointBean items to plain text rows: month items show their year and month,
 * and items with summary data show their report date. setData replaces the list and redraws every
 * row, and a row's click passes its holder and item to the listener.
 */
package app.core;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.NezhaGrowthPlanProto;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The track page's date list (one row per month, newest first) and the daily list (one row per
 * day report); a tap tells the listener.
 */
public class TrackDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, KidPointBean item);
    }

    public final Context context;
    public final DeviceInfo deviceInfo;
    public final List<KidPointBean> data = new ArrayList<>();
    public OnItemClickListener listener;

    public TrackDateAdapter(Context context, DeviceInfo deviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list are
     * not seen here.
     */
    public void setData(List<KidPointBean> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, and changes made through it show only after a notify call.
     */
    public List<KidPointBean> getData() {
        return data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, hence the empty anonymous subclass; every view type gets the
        // same TextView row.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        KidPointBean item = data.get(position);
        // Month 3 prints as the year, a dash and 03. Items of neither kind get no text set here.
        if (item instanceof MonthItem) {
            MonthItem month = (MonthItem) item;
            ((TextView) holder.itemView).setText(String.format(Locale.getDefault(), "%d-%02d", month.year, month.month));
        } else if (item.data instanceof NezhaGrowthPlanProto.SummaryData) {
            ((TextView) holder.itemView).setText(((NezhaGrowthPlanProto.SummaryData) item.data).getDate());
        }
        // The listener is read at click time, so one set after binding still applies, and with no
        // listener a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
