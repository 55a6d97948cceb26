/*
 * setItems copies the given songs into the rows, and onBindViewHolder binds them one by one into
 * ItemHolder views of a single view type. Each holder keeps the item it last bound. Its click
 * listener, set once when the view is created, emits a Stop StorageEvent for that item into a
 * PublishSubject handed out by clicks(). Only subscribers present at the moment of the tap receive
 * the event.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.companion.music.pojo.StorageAction;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The songs on their way to the watch, one row each; tapping a row asks to stop sending it.
 */
public class RemoteMusicAdapter {

    private List<MusicItem> items = new ArrayList<>();

    private final PublishSubject<StorageMonitor.StorageEvent> clicks = PublishSubject.create();

    public void setItems(List<MusicItem> items) {
        // The list is copied, so later changes to the caller's list don't reach the rows until
        // setItems is called again; getItems returns this copy.
        this.items = new ArrayList<>(items);
    }

    public List<MusicItem> getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public HeaderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.music_view_list_item, parent, false));
    }

    public void onBindViewHolder(HeaderListAdapter.ViewHolder holder, int position) {
        ((ItemHolder) holder).bind(items.get(position));
    }

    public Observable<StorageMonitor.StorageEvent> clicks() {
        return clicks;
    }

    public class ItemHolder extends HeaderListAdapter.ViewHolder {
        public final ImageView imageView;
        public final TextView titleView;
        public final TextView stateView;
        public MusicItem item;

        public ItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_music_cover);
            titleView = itemView.findViewById(R.id.text_music_title);
            stateView = itemView.findViewById(R.id.text_music_artist);
            // The listener reads the item field when tapped, not when it is created, so a recycled
            // view reports the item bind gave it last; a tap before any bind sends null.
            itemView.setOnClickListener(v -> clicks.onNext(new StorageMonitor.StorageEvent(StorageAction.Stop, item)));
        }

        public void bind(MusicItem item) {
            this.item = item;
            titleView.setText(item.title);
            // The state column shows the storage value's declared constant name as text, not a
            // translated label.
            stateView.setText(item.storage.name());
            imageView.setImageResource(R.drawable.tm_musiclist_frontcover);
        }
    }
}
