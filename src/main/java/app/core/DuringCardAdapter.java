/*
 * Shows a list of SoundConverDuration records in a RecyclerView, one card per record, with total,
 * remaining, purchase and expiry text. The adapter keeps its own list of the records. setData
 * replaces that list and triggers a full rebind. onBindViewHolder reads the record at the bound
 * position from that list.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;
import com.torsazo.companion.proto.SoundConverDurationProto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DuringCardAdapter extends RecyclerView.Adapter<DuringCardAdapter.DuringCardViewHolder> {
   public final Context context;
   /**
    * Owned by the adapter. Callers' lists are copied in, so later changes to them are not seen
    * until setData is called again.
    */
   public final List<SoundConverDurationProto.SoundConverDuration> items = new ArrayList<>();

   public DuringCardAdapter(Context context) {
      this(context, null);
   }

   public DuringCardAdapter(Context context, List<SoundConverDurationProto.SoundConverDuration> items) {
      this.context = context;
      if (items != null) {
         this.items.addAll(items);
      }
   }

   /**
    * Passing null empties the list. notifyDataSetChanged rebinds every row because no per-item
    * difference is computed.
    */
   public void setData(List<SoundConverDurationProto.SoundConverDuration> data) {
      items.clear();
      if (data != null) {
         items.addAll(data);
      }
      notifyDataSetChanged();
   }

   @Override
   public DuringCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context)
              .inflate(R.layout.item_during_card, parent, false);
      return new DuringCardViewHolder(view);
   }

   @Override
   public void onBindViewHolder(DuringCardViewHolder holder, int position) {
      SoundConverDurationProto.SoundConverDuration item = items.get(position);
      // toHours truncates, so a total of 5,400,000 ms (1.5 h) shows as 1.
      holder.cardTypeView.setText(context.getString(R.string.during_card_total,
              TimeUnit.MILLISECONDS.toHours(item.getTotalDuration())));
      String temp = context.getString(R.string.during_card_remaining,
              TimeFormatUtils.minutesFromMillis(item.getRemainingDuration()));
      holder.remainView.setText(temp);
      holder.createdView.setText(context.getString(R.string.during_card_purchase,
              TimeFormatUtil.formatDate(item.getCreatedAt())));
      holder.expiredView.setText(context.getString(R.string.during_card_expiration,
              TimeFormatUtil.formatDate(item.getExpiredAt())));
   }

   @Override
   public int getItemCount() {
      return items.size();
   }

   public static class DuringCardViewHolder extends RecyclerView.ViewHolder {
      public TextView cardTypeView;
      public TextView remainView;
      public TextView createdView;
      public TextView expiredView;

      public DuringCardViewHolder(View view) {
         super(view);
         cardTypeView = view.findViewById(R.id.card_type);
         remainView = view.findViewById(R.id.remain);
         createdView = view.findViewById(R.id.created);
         expiredView = view.findViewById(R.id.expired);
      }
   }
}
