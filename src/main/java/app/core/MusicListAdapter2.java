/*
 * Adapts a header-plus-items music list so that clicks become Rx streams. Each item holder maps
 * its view clicks to the MusicFileInfo it holds at click time and forwards them into the adapter's
 * clicks subject. Header clicks flow into headerClicks as the clicked View. Callers subscribe
 * through getClicks and getHeaderClicks. Item rows load a cover for the file path through Glide,
 * with a placeholder. The header shows its indicator, hides its action and sets a title formatted
 * with the count.
 */
package app.core;

import android.view.View;

import com.bumptech.glide.Glide;

public class MusicListAdapter2 extends HeaderListAdapter<MusicFileInfo> {

    /**
     * A PublishSubject delivers only clicks that happen after a subscriber attaches; earlier
     * clicks are lost.
     */
    public final rx.subjects.PublishSubject<MusicFileInfo> clicks = rx.subjects.PublishSubject.create();

    /** Clicks on the header row. */
    public final rx.subjects.PublishSubject<View> headerClicks = rx.subjects.PublishSubject.create();

    /**
     * Returns the raw type; the item-holder callback uses it to reach the subject.
     */
    public static rx.subjects.PublishSubject clicksOf(MusicListAdapter2 adapter) {
        return adapter.clicks;
    }

    @Override
    public HeaderListAdapter.HeaderHolder createHeaderHolder(View view) {
        // Each created header holder adds its own subscription feeding headerClicks.
        ViewObservables.clicks(view).subscribe(headerClicks::onNext);
        return new MusicHeaderHolder(view);
    }

    @Override
    public HeaderListAdapter.ItemHolder createItemHolder(View view) {
        final MusicItemHolder holder = new MusicItemHolder(view);
        // Holders are reused for different files, so the file is looked up when the click happens
        // rather than captured here.
        holder.itemClicks()
              .subscribe(new rx.functions.Action1<MusicFileInfo>() {
                  @Override
                  public void call(MusicFileInfo musicFileInfo) {
                      clicksOf(MusicListAdapter2.this).onNext(musicFileInfo);
                  }
              });
        return holder;
    }

    public rx.Observable<MusicFileInfo> getClicks() {
        return clicks;
    }

    public rx.Observable<View> getHeaderClicks() {
        return headerClicks;
    }

    public static class MusicHeaderHolder extends HeaderListAdapter.HeaderHolder {
        public MusicHeaderHolder(View view) {
            super(view);
            indicatorView.setVisibility(View.VISIBLE);
            actionView.setVisibility(View.GONE);
        }

        @Override
        public void bindCount(int count) {
            titleView.setText(
                    titleView.getResources().getString(
                            com.torsazo.companion.R.string.music_list_header_wear_music, count));
        }
    }

    public static class MusicItemHolder extends HeaderListAdapter.ItemHolder {

        public MusicItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(MusicFileInfo musicFileInfo) {
            super.bind(musicFileInfo);
            // The placeholder cover shows until Glide resolves the MusicCoverModel built from the
            // file path.
            Glide.with(itemView.getContext())
                    .load(new MusicCoverModel(musicFileInfo.path))
                    .placeholder(com.torsazo.companion.R.drawable.tm_musiclist_frontcover)
                    .into(imageView);
        }

        public rx.Observable<MusicFileInfo> itemClicks() {
            return ViewObservables.clicks(itemView)
                    .map(new MapFunction<View, MusicFileInfo>() {
                        @Override
                        public MusicFileInfo call(View view) {
                            // Reads item at click time, so a reused holder reports the file it is
                            // bound to at that moment.
                            return MusicItemHolder.this.item;
                        }
                    });
        }
    }
}
