/*
 * Shows music in a list. It binds a presenter's storage usage and its local and remote track
 * streams to a RecyclerView adapter, and reveals an empty view with an add button when both lists
 * are empty. onViewCreated creates the adapter and finds the views, and bindPresenter then
 * subscribes to both presenter and adapter streams. A non-null presenter must therefore be bound
 * after the view exists. Choosing tracks opens SelectionActivity with JSON extras. Its result goes
 * to the presenter's syncMusics, or waits in pendingSelection until a presenter is bound.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.torsazo.companion.music.pojo.StorageAction;
import com.torsazo.companion.music.ui.SelectionActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WearMusicListFragment extends PageTrackingActivity
implements PresenterView<WearMusicListPresenter> {
    public MusicListAdapter adapter;
    public Button addButton;
    public View emptyView;
    /**
     * Holds a selection result that arrived while no presenter was bound. The next bind consumes
     * it if it has items, and binding null drops it.
     */
    public List<String> pendingSelection;
    public WearMusicListPresenter presenter;
    public final SubscriptionManager subscriptions;

    public WearMusicListFragment() {
        super();
        this.subscriptions = new SubscriptionManager(this);
    }

    @Override
    public Presenter createPresenter() {
        return new WearMusicListPresenter(this.getActivity());
    }

    @Override
    public PresenterView getPresenterHost() {
        return this;
    }

    @Override
    public void bindPresenter(final WearMusicListPresenter newPresenter) {
        // Runs before any new subscription, so each bind, including binding null, starts from a
        // cleared manager instead of adding to the previous presenter's subscriptions.
        this.subscriptions.clear();
        this.presenter = newPresenter;
        if (newPresenter != null) {
            // The storage usage pair is passed to the adapter in order, first then second.
            this.subscriptions.subscribe(newPresenter.storageUsage(), new rx.functions.Action1<NamedPair<Long, Long>>() {
                @Override
                public void call(NamedPair<Long, Long> usage) {
                    adapter.setStorageUsage(usage.first.longValue(), usage.second.longValue());
                }
            });
            this.subscriptions.subscribe(newPresenter.localMusics(), new rx.functions.Action1<List<MusicFileInfo>>() {
                @Override
                public void call(List<MusicFileInfo> items) {
                    adapter.setLocalItems(items);
                }
            });
            this.subscriptions.subscribe(newPresenter.remoteMusics(), new rx.functions.Action1<List<MusicItem>>() {
                @Override
                public void call(List<MusicItem> items) {
                    adapter.setRemoteItems(items);
                }
            });
            // combineLatest waits until each list has emitted once, then re-evaluates on every
            // change to either list. For example, 0 local and 3 remote items give false and hide
            // the view.
            this.subscriptions.subscribe(rx.Observable.combineLatest(newPresenter.localMusics(), newPresenter.remoteMusics(),
                    new rx.functions.Func2<List<MusicFileInfo>, List<MusicItem>, Boolean>() {
                        @Override
                        public Boolean call(List<MusicFileInfo> localItems, List<MusicItem> remoteItems) {
                            return localItems.isEmpty() && remoteItems.isEmpty();
                        }
                    }), new rx.functions.Action1<Boolean>() {
                @Override
                public void call(Boolean empty) {
                    setEmptyVisible(empty);
                }
            });
            // Only StorageAction.Stop events do anything: each removes that single storage path,
            // and other actions are ignored.
            this.subscriptions.subscribe(this.adapter.remoteClicks(), new rx.functions.Action1<StorageMonitor.StorageEvent>() {
                @Override
                public void call(StorageMonitor.StorageEvent event) {
                    if (event.action == StorageAction.Stop) {
                        newPresenter.removeStoragePaths(Collections.singletonList(event.storage.path));
                    }
                }
            });
            // The adapter's merged pair supplies the track list and the paths already selected to
            // the selection screen.
            this.subscriptions.subscribe(this.adapter.mergedSelections(),
                    new rx.functions.Action1<NamedPair<List<MusicFileInfo>, List<String>>>() {
                @Override
                public void call(NamedPair<List<MusicFileInfo>, List<String>> selection) {
                    startSelectionActivity(selection.first, selection.second);
                }
            });
            this.subscriptions.subscribe(ViewObservables.clicks(this.addButton), new rx.functions.Action1<View>() {
                @Override
                public void call(View view) {
                    // The add button does nothing unless hosted inside a ConnectedMusicFragment.
                    if (getParentFragment() instanceof ConnectedMusicFragment) {
                        ((ConnectedMusicFragment) getParentFragment()).showPage(AddMusicFragment.class);
                    }
                }
            });
            // A buffered result is synced and cleared only when it has items; an empty list stays
            // in place.
            List<String> pending = this.pendingSelection;
            if (pending != null && !pending.isEmpty()) {
                newPresenter.syncMusics(this.pendingSelection);
                this.pendingSelection = null;
            }
        } else {
            this.pendingSelection = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches startSelectionActivity.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // This is null when the extra is missing, and it is passed on or buffered as it is.
            ArrayList<String> selected = data.getStringArrayListExtra("selected");
            WearMusicListPresenter current = this.presenter;
            if (current != null) {
                current.syncMusics(selected);
            } else {
                this.pendingSelection = selected;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching, because the fragment system adds the returned
        // view to container itself.
        return inflater.inflate(com.torsazo.companion.R.layout.music_fragment_wear_music_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.emptyView = Views.findView(view, com.torsazo.companion.R.id.layout_list_empty);
        // The empty view stays hidden until both lists are reported empty.
        this.emptyView.setVisibility(View.GONE);
        // The add button is looked up inside the empty view, so it shows only while that view
        // does.
        this.addButton = (Button) Views.findView(this.emptyView, com.torsazo.companion.R.id.btn_add_music);
        this.adapter = new MusicListAdapter();
        RecyclerView listView = (RecyclerView) Views.findView(view, com.torsazo.companion.R.id.list_musics);
        listView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        listView.setAdapter(this.adapter);
    }

    /**
     * GONE is used rather than INVISIBLE, so the hidden empty view takes no layout space.
     */
    public final void setEmptyVisible(boolean visible) {
        this.emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both lists are sent as fastjson JSON strings, but the result comes back as a plain string
     * ArrayList under the same "selected" key.
     */
    public final void startSelectionActivity(List<MusicFileInfo> musics, List<String> selected) {
        Intent intent = new Intent(this.getActivity(), SelectionActivity.class);
        intent.putExtra("musics", JSON.toJSONString(musics));
        intent.putExtra("selected", JSON.toJSONString(selected));
        this.startActivityForResult(intent, 1);
    }
}
