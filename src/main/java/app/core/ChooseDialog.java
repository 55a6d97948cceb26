/*
 * Shows a cancelable dialog that lists cards in a vertical RecyclerView, marks one as chosen, and
 * reports a new choice to a ChooseListener when OK is pressed. The constructor runs initViews,
 * which creates the adapter, so setCards can only be called after construction. Tapping a row only
 * records pendingCard and swaps the check icons. Nothing is reported until OK, which calls
 * onCardChanged(pendingCard, defaultCard) when the two differ by identity. Close, OK and any other
 * dismissal all end in the dismiss listener, which clears the chosen, default and pending state
 * before the dialog is shown again.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;
import com.torsazo.companion.view.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class ChooseDialog<T extends CardItem> extends Dialog implements View.OnClickListener{
    /**
     * Backing list for the adapter. setCards replaces its contents in place while holding a lock
     * on the list itself, and onBindViewHolder and getItemCount read it by position.
     */
    public final List<T> cards = new ArrayList();
    public ChooseListener<T> listener;
    public ChooseDialog<T>.CardAdapter adapter;
    /**
     * Card tapped since the dialog was last dismissed, or null until a row is tapped. While it is
     * non-null, it decides which row is bound as checked, instead of defaultCard.
     */
    public T pendingCard;
    /**
     * Last card in the latest setCards list whose isDefault() is true. setCards only ever assigns
     * it, so a list with no default card keeps the previous value until dismissal clears it.
     */
    public T defaultCard;
    /**
     * Adapter position of the last tap, or -1 when there is none. Because it starts at -1, the
     * first tap always takes effect, even on the row that is already shown as checked.
     */
    public int selectedPosition = -1;
    /**
     * Check icon view of the row currently shown as checked. It is kept so a tap can switch that
     * icon off directly without rebinding the list.
     */
    public ImageView checkedIcon;

    public final void initViews() {
        this.setContentView(R.layout.layout_choose_default_card);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        // Both buttons go to onClick below, which tells them apart by view id.
        this.findViewById(R.id.close).setOnClickListener(this);
        this.findViewById(R.id.ok).setOnClickListener(this);
        RecyclerView rv = this.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(this.getContext()));
        int dividerSize = this.getContext().getResources().getDimensionPixelSize(R.dimen
                .divider);
        rv.addItemDecoration(new GridDividerDecoration(0, -3355444, dividerSize, 0));
        rv.setHasFixedSize(true);
        this.adapter = new CardAdapter();
        rv.setAdapter(this.adapter);
        // Runs on every dismissal, including cancel by back or by an outside touch, so a reopened
        // dialog starts with no chosen row. After this, defaultCard is set again only by the next
        // setCards.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ChooseDialog.this.checkedIcon = null;
                ChooseDialog.this.defaultCard = null;
                ChooseDialog.this.pendingCard = null;
                ChooseDialog.this.selectedPosition = -1;
            }
        });
    }

    public void setListener(ChooseDialog.ChooseListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list and rebinds every row; a null argument leaves the list empty. Example: for
     * cards A(default), B, C(default), defaultCard ends as C, because each default card found
     * overwrites the one before it.
     */
    public void setCards(List<T> cards) {
        synchronized(this.cards) {
            this.cards.clear();
            if(cards != null) {
                for (T card : cards) {
                    if(card.isDefault()) {
                        this.defaultCard = card;
                    }

                    this.cards.add(card);
                }
            }

            // Needs adapter, which exists only once initViews has run in the constructor.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.close:
                this.dismiss();
                break;
            case R.id.ok:
                // Example: with defaultCard A, tapping B and then OK gives the listener (B, A).
                // Tapping A and then OK sets pendingCard to A, the identity test fails, and no
                // callback is made. With no tap, pendingCard is null and nothing is reported.
                T originCard = this.defaultCard;
                if(originCard != this.pendingCard && this.listener != null && this.pendingCard != null) {
                    this.listener.onCardChanged(this.pendingCard, originCard);
                }

                // Dismissal triggers the listener set in initViews, which clears the selection
                // after the callback above has already run.
                this.dismiss();
        }
    }

    public ChooseDialog(Context context, int theme) {
        super(context, theme);
        this.initViews();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView preview;

        public TextView title;
        public TextView subtitle;
        public ImageView chooseIcon;

        public CardViewHolder(View view){
            super(view);
            this.preview = view.findViewById(R.id.preview);
            this.title = view.findViewById(R.id.title);
            this.subtitle = view.findViewById(R.id.subtitle);
            this.chooseIcon = view.findViewById(R.id.choose);
        }
    }

    /**
     * Binds cards to rows, reading the dialog's list and selection fields directly rather than
     * holding its own copy.
     */
    public class CardAdapter extends RecyclerView.Adapter<ChooseDialog.CardViewHolder> {
        public CardAdapter() {
        }

        /**
         * Picks one of three image sources in this order: a non-empty URL loaded through Glide
         * with a placeholder and rounded corners, then the iconRes of an IconCard, then the empty
         * card drawable.
         */
        public final void loadPreview(T card, ImageView preview) {
            String url = card.getPreviewUrl();
            if(!TextUtils.isEmpty(card.getPreviewUrl())) {
                com.bumptech.glide.Glide.with(ChooseDialog.this.getContext())
                    .load(url)
                        .placeholder(R.drawable.bank_card_empty)
                            .transform(new RoundedCornersTransformation(ChooseDialog.this.getContext(), ChooseDialog.this.getContext().getResources().getDimensionPixelSize(R.dimen.bank_card_preview_small_corner), 0))
                                .into(preview);
            } else if(card instanceof IconCard) {
                preview.setImageResource(((IconCard)card).iconRes);
            } else {
                preview.setImageResource(R.drawable.bank_card_empty);
            }

        }

        @Override
        public void onBindViewHolder(final ChooseDialog.CardViewHolder holder, int position) {
            final T card = (T)(ChooseDialog.this.cards.get(position));
            // A pending tap takes precedence over the default card. Cards are compared by
            // reference, not by equals.
            T chosen = ChooseDialog.this.pendingCard != null ? ChooseDialog.this.pendingCard : ChooseDialog.this.defaultCard;
            if(chosen != null && card == chosen) {
                // Remembers this row's icon so the next tap can uncheck it.
                ChooseDialog.this.checkedIcon = holder.chooseIcon;
            }

            holder.title.setText(card.getTitle());
            holder.subtitle.setText(card.getSubtitle());
            if(chosen != null && card == chosen) {
                holder.chooseIcon.setImageResource(R.drawable.ic_choose);
            } else {
                holder.chooseIcon.setImageResource(R.drawable.ic_choose_none);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time instead of using the bound position, because the row may
                    // have moved since it was bound.
                    int position = holder.getAdapterPosition();
                    // A repeat tap on the same position does nothing. Otherwise the old icon is
                    // turned off and this one on, and pendingCard, selectedPosition and
                    // checkedIcon all move to this row together.
                    if(ChooseDialog.this.selectedPosition != position) {
                        if(ChooseDialog.this.checkedIcon != null) {
                            ChooseDialog.this.checkedIcon.setImageResource(R.drawable.ic_choose_none);
                        }

                        holder.chooseIcon.setImageResource(R.drawable.ic_choose);
                        ChooseDialog.this.pendingCard = card;
                        ChooseDialog.this.selectedPosition = position;
                        ChooseDialog.this.checkedIcon = holder.chooseIcon;
                    }

                }
            });
            this.loadPreview(card, holder.preview);
        }

        @Override
        public ChooseDialog.CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row gets no layout params from XML. The next line
            // sets full width and wrap-content height for the RecyclerView.
            View v = View.inflate(ChooseDialog.this.getContext(), R.layout.row_choose_card,
                    null);
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ChooseDialog.CardViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return ChooseDialog.this.cards.size();
        }
    }

    public interface ChooseListener<T> {
        void onCardChanged(T selectedCard, T previousCard);
    }
}
