/*
 * Feeds history items to the home card's query row adapter: each item's data is cast to a
 * QueryData in a list the inner adapter reads, and the item count, holder creation and binding all
 * pass straight to it.
 */
package app.core;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.proto.NezhaKidsProto;

import java.util.ArrayList;
import java.util.List;

/**
 * The full query history list: the same rows as the home card's query list (VoiceQueryPanel's
 * QueryAdapter draws them), fed with the KidPointBeans of VoiceHistoryViewModel.
 */
public class VoiceHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final VoiceQueryPanel.QueryAdapter rows;

    public VoiceHistoryAdapter(Context context) {
        rows = new VoiceQueryPanel.QueryAdapter(context, null);
    }

    public void setData(List<KidPointBean> items) {
        List<NezhaKidsProto.QueryData> queries = new ArrayList<>();
        // A null list leaves an empty query list, which clears the rows.
        if (items != null) {
            for (KidPointBean item : items) {
                // The cast throws ClassCastException if an item's data is not a QueryData; null
                // data is added as null.
                queries.add((NezhaKidsProto.QueryData) item.data);
            }
        }
        rows.queryData = queries;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return rows.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        rows.onBindViewHolder(holder, position);
    }
}
