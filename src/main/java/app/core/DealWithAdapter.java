/*
 * Shows each join request as a row and hands the agree or reject tap to the listener. Every entry
 * in items must be a DealwithItem, since binding casts to it. While an item is not yet dealt with,
 * its row shows the agree and reject buttons and hides the state text; once it is dealt with, this
 * flips. setItems swaps the list and redraws every row.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;
import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.ui.adapter.base.BaseItem;
import com.torsazo.tickids.ui.adapter.data.DealwithItem;

import java.util.List;

/**
 * The requests to join the family, each with its relation and phone, and accept and decline
 * buttons until it has been answered; then the answer shows instead.
 */
public class DealWithAdapter extends RecyclerView.Adapter<DealWithAdapter.DealWithHolder> {
    /**
     * The adapter keeps the caller's list itself, not a copy, so later edits to it show only after
     * a notify call such as setItems.
     */
    public List<BaseItem> items;
    /**
     * May be null; taps are then ignored.
     */
    public OnDealWithListener listener;

    public interface OnDealWithListener {
        void onAgree(BaseItem dealWithItem, int position);

        void onReject(BaseItem dealWithItem, int position);
    }

    public DealWithAdapter(List<BaseItem> items) {
        this.items = items;
    }

    public void setOnDealWithListener(OnDealWithListener listener) {
        this.listener = listener;
    }

    public void setItems(List<BaseItem> items) {
        this.items = items;
        // Rebinds every row, so a changed item refreshes its buttons and state text.
        notifyDataSetChanged();
    }

    @Override
    public DealWithHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DealWithHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.DEALWITH, parent, false));
    }

    @Override
    public void onBindViewHolder(DealWithHolder holder, int position) {
        // Throws ClassCastException if the list holds any other kind of BaseItem.
        DealwithItem item = (DealwithItem) items.get(position);
        FamilyProto.ApplyingMember member = item.getApplyingMember();
        holder.nameView.setText(member.getRelation() + " " + member.getPhone());
        // For example, isDealWith() false gives open true: both buttons VISIBLE and the state
        // GONE.
        boolean open = !item.isDealWith();
        holder.agreeView.setVisibility(open ? View.VISIBLE : View.GONE);
        holder.rejectView.setVisibility(open ? View.VISIBLE : View.GONE);
        holder.stateView.setVisibility(open ? View.GONE : View.VISIBLE);
        // Set even while hidden, so the text matches isAgree() as soon as the item is dealt with.
        holder.stateView.setText(item.isAgree() ? R.string.deal_with_agreed : R.string.deal_with_rejected);
        // Listeners are set again on each bind so a recycled holder never reports the item it
        // showed before; getAdapterPosition is read at tap time and is -1 (NO_POSITION) while the
        // row is being removed.
        holder.agreeView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgree(item, holder.getAdapterPosition());
            }
        });
        holder.rejectView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReject(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // items must not be null, or the RecyclerView fails when it asks for the count.
        return items.size();
    }

    public static class DealWithHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView agreeView;
        public TextView rejectView;
        public TextView stateView;

        /**
         * Each id must be in the inflated layout; otherwise findViewById gives null and binding
         * fails.
         */
        public DealWithHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.deal_with_name);
            agreeView = itemView.findViewById(R.id.deal_with_agree);
            rejectView = itemView.findViewById(R.id.deal_with_reject);
            stateView = itemView.findViewById(R.id.deal_with_state);
        }
    }
}
