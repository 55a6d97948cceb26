/*
 * Lists the phone's songs in a RecyclerView built in code, with no layout file. onStart creates a
 * new view model, attaches it and subscribes to its music list on the main thread, and each list
 * it emits replaces the adapter's rows. onStop unsubscribes and then releases the model, so every
 * onStart is matched by one onStop. Each row shows the song's title and its storage state, and
 * tapping a row whose song is only on the phone asks the view model to add that song's path.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;
import com.torsazo.companion.music.pojo.StorageState;
import com.torsazo.companion.music.presentation.MobileMusicListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

/**
 * The phone's songs, opened from the empty watch list's add button: tapping a song that is only
 * on the phone sends it to the watch (MobileMusicListViewModel.requestAdd).
 */
public class AddMusicFragment extends Fragment {

    /**
     * Replaced by a new instance on each onStart and null before the first one; row clicks use
     * whichever instance is current when tapped.
     */
    public MobileMusicListViewModel viewModel;

    public final SongAdapter adapter = new SongAdapter();

    private Subscription musicList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        // A fixed id lets the framework save and restore the list's view state, such as its scroll
        // position, under that id.
        list.setId(android.R.id.list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        viewModel = new MobileMusicListViewModel(requireContext());
        viewModel.attach();
        // observeOn moves delivery to the main thread because setItems calls notifyDataSetChanged,
        // which must run on the UI thread.
        musicList = viewModel.getMusicList().observeOn(SchedulerHolder.mainThread()).subscribe(adapter::setItems);
    }

    @Override
    public void onStop() {
        // Unsubscribing first ensures no list reaches the adapter from a model that has already
        // been released.
        musicList.unsubscribe();
        viewModel.release();
        super.onStop();
    }

    /** One row per phone song, with where it stands for the watch. */
    public class SongAdapter extends RecyclerView.Adapter<HeaderListAdapter.ViewHolder> {

        public List<MusicItem> items = new ArrayList<>();

        public void setItems(List<MusicItem> items) {
            // The copy means that later changes to the caller's list cannot alter the rows without
            // a matching notify.
            this.items = new ArrayList<>(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public HeaderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HeaderListAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.music_view_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(HeaderListAdapter.ViewHolder holder, int position) {
            final MusicItem item = items.get(position);
            ((android.widget.TextView) Views.findView(holder.itemView, R.id.text_music_title)).setText(item.title);
            ((android.widget.TextView) Views.findView(holder.itemView, R.id.text_music_artist)).setText(item.storage.name());
            holder.itemView.setOnClickListener(v -> {
                // Only Mobile songs are sent; taps on songs in any other state do nothing.
                if (item.storage == StorageState.Mobile) {
                    viewModel.requestAdd(Collections.singletonList(item.path));
                }
            });
        }
    }
}
