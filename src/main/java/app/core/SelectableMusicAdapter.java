/*
 * Shows music files in a header-less list where each row has a checkbox, and tracks the chosen
 * files by path in selectedPaths. Row clicks, selectAll, clearSelection and selectPaths all edit
 * that one list, and each change is pushed through selectionSubject as the same live list object,
 * so subscribers see later edits too and must copy it to keep a snapshot. Because rows are
 * recycled, onBindViewHolder re-derives each checkbox from selectedPaths rather than from the
 * holder's own flag.
 */
package app.core;

import android.view.View;

import com.bumptech.glide.Glide;

import java.util.LinkedList;
import java.util.List;

public class SelectableMusicAdapter extends HeaderListAdapter<MusicFileInfo> {

    /**
     * One row toggle: the file path and the state after the click.
     */
    public static class SelectionEvent {
        public final String path;
        public final boolean selected;

        public SelectionEvent(String path, boolean selected) {
            this.path = path;
            this.selected = selected;
        }
    }

    public static class MusicViewHolder extends HeaderListAdapter.ItemHolder<MusicFileInfo> {

        public boolean selected = false;

        public MusicViewHolder(View itemView) {
            super(itemView);

            // The checkbox is shown but not clickable, so it does not consume touches and the
            // click on itemView drives the toggle.
            this.checkBox.setVisibility(View.VISIBLE);
            this.checkBox.setClickable(false);
        }

        @Override
        public void bind(MusicFileInfo musicFileInfo) {
            super.bind(musicFileInfo);

            Glide.with(itemView.getContext())
                .load(new MusicCoverModel(musicFileInfo.path))
                .placeholder(com.torsazo.companion.R.drawable.tm_musiclist_frontcover)
                .into(imageView);
        }

        public void setChecked(boolean checked) {
            selected = checked;
            MusicViewHolder.this.checkBox.setChecked(selected);
        }

        /**
         * Each click flips selected and the checkbox before the event is built, so the event
         * carries the new state; the flip runs once per subscriber, and createItemHolder
         * subscribes once.
         */
        public rx.Observable<SelectionEvent> getCheckClicks() {
            return ViewObservables.clicks(itemView)
                .map(new MapFunction<View, SelectionEvent>() {
                    @Override
                    public SelectionEvent call(View view) {
                        setChecked(!selected);
                        return new SelectionEvent(item.path, selected);
                    }
                });
        }
    }

    /**
     * PublishSubject emits only to current subscribers, so a late subscriber sees no selection
     * until the next change.
     */
    private final rx.subjects.PublishSubject<List<String>> selectionSubject =
        rx.subjects.PublishSubject.create();

    private final List<String> selectedPaths = new LinkedList<>();

    @Override
    public void onBindViewHolder(HeaderListAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
        String path = null;
        if (musicViewHolder.item != null) {
            path = musicViewHolder.item.path;
        }
        // A null item gives a null path, which leaves the box unchecked unless null was placed in
        // selectedPaths.
        musicViewHolder.setChecked(selectedPaths.contains(path));
    }

    public void selectAll() {
        selectedPaths.clear();

        // Items sharing a path are each added, so the list can hold duplicates.
        for (MusicFileInfo musicInfo : getItems()) {
            selectedPaths.add(musicInfo.path);
        }
        notifyDataSetChanged();

        selectionSubject.onNext(selectedPaths);
    }

    public void clearSelection() {
        selectedPaths.clear();
        notifyDataSetChanged();

        selectionSubject.onNext(selectedPaths);
    }

    public void selectPaths(List<String> paths) {
        selectedPaths.clear();
        selectedPaths.addAll(paths);
        notifyDataSetChanged();

        selectionSubject.onNext(selectedPaths);
    }

    public rx.Observable<List<String>> getSelectionObservable() {
        return selectionSubject;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public HeaderListAdapter.ItemHolder createItemHolder(View root) {
        MusicViewHolder holder = new MusicViewHolder(root);

        holder.getCheckClicks()
            .subscribe(new rx.functions.Action1<SelectionEvent>() {
                @Override
                public void call(SelectionEvent event) {
                    // The contains checks make repeated events no-ops, so the subject fires only
                    // on a real change; no notifyDataSetChanged is needed because the clicked
                    // holder already updated its own checkbox.
                    if (event.selected && !selectedPaths.contains(event.path)) {
                        selectedPaths.add(event.path);
                        selectionSubject.onNext(selectedPaths);
                    } else if (!event.selected && selectedPaths.contains(event.path)) {
                        selectedPaths.remove(event.path);
                        selectionSubject.onNext(selectedPaths);
                    }
                }
            });

        return holder;
    }

    @Override
    public HeaderListAdapter.HeaderHolder createHeaderHolder(View header) {
        return null;
    }
}
