package app.core;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.proto.NezhaGrowthPlanProto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows under a track map: each safe-area event of the day (its time and what the watch
 * reported).
 */
public class KidPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<KidPointBean> items = new ArrayList<>();
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public KidPointAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<KidPointBean> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object data = items.get(position).data;
        String text = "";
        if (data instanceof NezhaGrowthPlanProto.AreaData) {
            NezhaGrowthPlanProto.AreaData area = (NezhaGrowthPlanProto.AreaData) data;
            text = timeFormat.format(new Date(area.getTimestamp())) + "  "
                    + area.getContent().getPayload().toStringUtf8();
        }
        ((TextView) holder.itemView).setText(text);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
