/*
 * Combines a storage-usage row, a remote music list and a local music list into one RecyclerView
 * adapter. Rows run: usage at position 0, then a separator and remote items if any remote items
 * exist, then a separator and local items. View types follow the same stacking: 0 is usage, 1 is
 * separator, remote types start at 2, and local types follow the remote range. getItemViewType,
 * onCreateViewHolder and onBindViewHolder must keep these offsets in step. Local item and header
 * clicks are exposed as streams pairing the full local list with the chosen paths.
 */
package app.core;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import app.core.HeaderListAdapter.ViewHolder;

public class MusicListAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Row showing used and total storage as megabyte counts plus a progress bar.
     */
    public static class UsageHolder extends ViewHolder {

        public TextView usedText;

        public TextView totalText;

        public ProgressBar progressBar;

        public UsageHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(com.torsazo.companion.R.layout.music_view_storage_usage, parent, false));
            usedText = (TextView) Views.findView(itemView, com.torsazo.companion.R.id.text_usage_used);
            totalText = (TextView) Views.findView(itemView, com.torsazo.companion.R.id.text_usage_total);
            progressBar = (ProgressBar) Views.findView(itemView, com.torsazo.companion.R.id.progress_usage);
        }

        public void bindUsage(long used, long total) {
            Resources res = itemView.getResources();
            bindSize(res, usedText, used);
            bindSize(res, totalText, total);
            // The bar stays full when total is 0 or negative, for example the -1 default. For
            // example, used 512 MiB of 2048 MiB gives 25.
            int usage = 100;
            if (total > 0) {
                usage = (int) (used * 100 / total);
            }
            progressBar.setProgress(usage);
        }

        public final void bindSize(Resources res, TextView textView, long size) {
            // Negative sizes show "-". Others are whole MiB rounded down, e.g. 3,145,728 bytes
            // shows 3.
            if (size >= 0) {
                int mb = (int) (size / 1024 / 1024);
                textView.setText(res.getString(com.torsazo.companion.R.string.music_list_usage_number, mb));
            } else {
                textView.setText("-");
            }
        }
    }

    public static class SeparatorHolder extends ViewHolder {

        public SeparatorHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(com.torsazo.companion.R.layout.music_view_list_separator, parent, false));
        }
    }

    /**
     * The fixed types take 0 and 1, so both sub-adapters' types are offset past them.
     */
    private static final int TYPE_USAGE = 0;

    private static final int TYPE_SEPARATOR = 1;

    /**
     * Static accessor used by the anonymous mappers to reach the local adapter.
     */
    public static MusicListAdapter2 getLocalAdapter(MusicListAdapter dm) {
        return dm.localMusicAdapter;
    }

    /**
     * -1 until setStorageUsage runs, so the usage row shows "-" for both values.
     */
    public long usedSize = -1;

    public long totalSize = -1;

    public final RemoteMusicAdapter remoteAdapter = new RemoteMusicAdapter();

    public final MusicListAdapter2 localMusicAdapter = new MusicListAdapter2();

    /**
     * Each local item click emits the whole local list paired with a single-element list holding
     * that item's path.
     */
    public final rx.Observable<NamedPair<List<MusicFileInfo>, List<String>>> createMusicSelections() {
        return localMusicAdapter.getClicks()
                .map(new MapFunction<MusicFileInfo, NamedPair<List<MusicFileInfo>, List<String>>>() {
                    @Override
                    public NamedPair<List<MusicFileInfo>, List<String>> call(
                            MusicFileInfo musicFileInfo) {
                        // The item list is read when the click happens, not when the stream is
                        // created.
                        return NamedPair.of(getLocalAdapter(MusicListAdapter.this).getItems(),
                                Collections.singletonList(musicFileInfo.path));
                    }
                });
    }

    /**
     * A header click emits the whole local list with an empty path list.
     */
    public final rx.Observable<NamedPair<List<MusicFileInfo>, List<String>>> createLocalSelections() {
        return localMusicAdapter.getHeaderClicks()
                .map(new MapFunction<View, NamedPair<List<MusicFileInfo>, List<String>>>() {
                    @Override
                    public NamedPair<List<MusicFileInfo>, List<String>> call(View view) {
                        return NamedPair.of(getLocalAdapter(MusicListAdapter.this).getItems(), Collections.<String>emptyList());
                    }
                });
    }

    public void setStorageUsage(long used, long total) {
        usedSize = used;
        totalSize = total;
        // Only position 0 is refreshed, since the usage row is always first.
        notifyItemChanged(0);
    }

    public void setRemoteItems(List<MusicItem> remoteItems) {
        remoteAdapter.setItems(remoteItems);
        // A full refresh is needed because the remote count moves the separators and every local
        // position.
        notifyDataSetChanged();
    }

    public void setLocalItems(List<MusicFileInfo> localItems) {
        localMusicAdapter.setItems(localItems);
        notifyDataSetChanged();
    }

    public rx.Observable<StorageMonitor.StorageEvent> remoteClicks() {
        return remoteAdapter.clicks();
    }

    public rx.Observable<NamedPair<List<MusicFileInfo>, List<String>>> mergedSelections() {
        return rx.Observable.merge(createMusicSelections(),createLocalSelections());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_USAGE) {
            return new UsageHolder(parent);
        }
        if (viewType == TYPE_SEPARATOR) {
            return new SeparatorHolder(parent);
        }
        RemoteMusicAdapter rm = remoteAdapter;
        // Remote view types are offset by 2, e.g. viewType 3 is remote type 1.
        int adjustedIndex = viewType - 2;
        if (adjustedIndex < rm.getViewTypeCount()) {
            return rm.onCreateViewHolder(parent, adjustedIndex);
        }
        adjustedIndex = 2 + rm.getViewTypeCount();
        MusicListAdapter2 dm = localMusicAdapter;
        // Local types start at 2 plus the remote type count. With 2 remote types, viewType 5
        // becomes local type 1.
        adjustedIndex = viewType - adjustedIndex;
        if (adjustedIndex < dm.getViewTypeCount()) {
            return dm.onCreateViewHolder(parent, adjustedIndex);
        }
        // Only debuggable builds throw; other builds return null.
        if (Logger2.isDebuggable()) {
            throw new IndexOutOfBoundsException("viewType " + viewType + " is too large for the adapter");
        }
        return null;
    }

    // Layout: usage row, then (if any) a separator and the remote items, then a separator and the local items.
    @Override
    public int getItemViewType(int position) {
        if (position < 1) {
            return TYPE_USAGE;
        }
        int adjustedPos = position - 1;
        // The remote section and its separator exist only when remote items exist.
        if (!remoteAdapter.getItems().isEmpty()) {
            RemoteMusicAdapter rm = remoteAdapter;
            if (adjustedPos < 1) {
                return TYPE_SEPARATOR;
            }
            adjustedPos--;
            if (adjustedPos < rm.getItemCount()) {
                return 2 + rm.getItemViewType(adjustedPos);
            }
            adjustedPos -= rm.getItemCount();
        }
        // size is the first local view type, just past the remote range.
        int size = 2 + remoteAdapter.getViewTypeCount();
        MusicListAdapter2 dm = localMusicAdapter;
        if (adjustedPos < 1) {
            return TYPE_SEPARATOR;
        }
        adjustedPos--;
        if (adjustedPos < dm.getItemCount()) {
            return size + dm.getItemViewType(adjustedPos);
        }
        // Release builds fall back to the separator type instead of throwing.
        if (Logger2.isDebuggable()) {
            throw new IndexOutOfBoundsException("position " + position + " is too large for the adapter");
        }
        return TYPE_SEPARATOR;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Usage and separator rows need no sub-adapter.
        if (holder instanceof UsageHolder) {
            ((UsageHolder) holder).bindUsage(usedSize, totalSize);
            return;
        }
        if (holder instanceof SeparatorHolder) {
            return;
        }
        // Example with 3 remote items: position 6 becomes 5, then 4 after the first separator,
        // then 1 after the remote items, then 0 after the second separator, which is local item 0.
        int adjustedPos = position - 1;
        if (remoteAdapter.getItems().isEmpty()) {
            // With no remote section, only the single separator before local items is skipped.
            adjustedPos--;
        } else {
            RemoteMusicAdapter rm = remoteAdapter;
            adjustedPos--;
            if (adjustedPos < rm.getItemCount()) {
                rm.onBindViewHolder(holder, adjustedPos);
                return;
            }
            adjustedPos -= rm.getItemCount();
            adjustedPos--;
        }
        MusicListAdapter2 dm = localMusicAdapter;
        if (adjustedPos < dm.getItemCount()) {
            dm.onBindViewHolder(holder, adjustedPos);
        } else if (Logger2.isDebuggable()) {
            throw new IndexOutOfBoundsException("position " + position + " is too large for the adapter");
        }
    }

    @Override
    public int getItemCount() {
        int remoteCount;
        boolean remoteEmpty = remoteAdapter.getItems().isEmpty();
        boolean localEmpty = localMusicAdapter.getItems().isEmpty();
        // With both lists empty, only the usage row shows.
        if (remoteEmpty && localEmpty) {
            return 1;
        }
        // Example: 3 remote and 2 local items give 1 + (1 + 3) + (1 + 2) = 8. With no remote items
        // but 2 local ones the count is 1 + 1 + 2 = 4.
        remoteCount = remoteEmpty ? 1 : 1 + (1 + remoteAdapter.getItemCount());
        return remoteCount + (1 + localMusicAdapter.getItemCount());
    }
}
