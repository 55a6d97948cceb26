/*
 * Base RecyclerView adapter for a song list with an optional header row. Positions below
 * getHeaderCount are headers, and the rest map to items shifted by that count. onCreateViewHolder
 * inflates the header or item layout and hands it to the subclass's factory. onBindViewHolder then
 * writes the count into a header or one song into an item.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of songs under a header row that counts them (getHeaderCount of 0 leaves the header out).
 * Subclasses make the header and item holders; the base inflates their rows and binds them.
 */
public abstract class HeaderListAdapter<T extends MusicFileInfo>
        extends RecyclerView.Adapter<HeaderListAdapter.ViewHolder> {

    public static final int TYPE_HEADER = 0;

    public static final int TYPE_ITEM = 1;

    public List<T> items = new ArrayList<>();

    public abstract HeaderHolder createHeaderHolder(View view);

    public abstract ItemHolder createItemHolder(View view);

    public void setItems(List<T> items) {
        // Copies the incoming list, so later changes to the caller's list do not reach the adapter
        // until setItems is called again.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        // Returns the adapter's own copy, and changes to it show only after a notify call.
        return items;
    }

    public int getHeaderCount() {
        // Subclasses override this. Returning 0 shifts every song to start at position 0.
        return 1;
    }

    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemCount() {
        // With one header and 5 songs this is 6.
        return getHeaderCount() + items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < getHeaderCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return createHeaderHolder(inflater.inflate(R.layout.music_view_list_header, parent, false));
        }
        return createItemHolder(inflater.inflate(R.layout.music_view_list_item, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Branches on the holder's class, so createHeaderHolder must return a HeaderHolder and
        // createItemHolder an ItemHolder. The cast below depends on that.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bindCount(items.size());
        } else {
            ((ItemHolder) holder).bind(items.get(position - getHeaderCount()));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderHolder extends ViewHolder {
        public final TextView titleView;
        public final View indicatorView;
        public final View actionView;

        public HeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_music_header_title);
            indicatorView = itemView.findViewById(R.id.image_music_header_indicator);
            actionView = itemView.findViewById(R.id.text_music_header_action);
        }

        public void bindCount(int count) {
            // The header title shows the number of songs as plain digits.
            titleView.setText(String.valueOf(count));
        }
    }

    /** A song's row: its cover, title, artist and a check box that starts hidden. */
    public static class ItemHolder<T extends MusicFileInfo> extends ViewHolder {
        public final ImageView imageView;
        public final TextView titleView;
        public final TextView artistView;
        public final CheckBox checkBox;
        public T item;

        public ItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_music_cover);
            titleView = itemView.findViewById(R.id.text_music_title);
            artistView = itemView.findViewById(R.id.text_music_artist);
            checkBox = itemView.findViewById(R.id.check_music_selected);
        }

        public void bind(T item) {
            this.item = item;
            // Only the title and artist are set here. The cover image and check box keep whatever
            // a subclass or earlier bind left.
            titleView.setText(item.title);
            artistView.setText(item.artist);
        }
    }
}
