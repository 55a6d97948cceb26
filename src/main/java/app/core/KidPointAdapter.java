package app.core;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows under a track map: each safe-area event of the day, bound by MapTrackStateHolder (its
 * time, and the area the kid entered or left).
 */
public class KidPointAdapter extends RecyclerView.Adapter<MapTrackStateHolder> {
    public final Context context;
    public final List<KidPointBean> items = new ArrayList<>();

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
    public MapTrackStateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView time = new TextView(context);
        time.setId(ViewIds.timeText);
        row.addView(time);
        TextView message = new TextView(context);
        message.setId(ViewIds.messageText);
        message.setPaddingRelative(24, 0, 0, 0);
        row.addView(message);
        return new MapTrackStateHolder(context, row);
    }

    @Override
    public void onBindViewHolder(@NonNull MapTrackStateHolder holder, int position) {
        holder.bindSafeAreaData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
