package app.core;

import android.view.View;

import com.bumptech.glide.Glide;

public class MusicListAdapter extends HeaderListAdapter<MusicFileInfo> {

    /**
     * Shared subject that collects clicks from every item holder.
     */
    public final rx.subjects.b<MusicFileInfo> clicks = rx.subjects.b.Z0();

    public static rx.subjects.b clicksOf(MusicListAdapter adapter) {
        return adapter.clicks;
    }

    @Override
    public HeaderListAdapter.HeaderHolder createHeaderHolder(View view) {
        return new MusicHeaderHolder(view);
    }

    @Override
    public HeaderListAdapter.ItemHolder createItemHolder(View view) {
        final MusicItemHolder holder = new MusicItemHolder(view);
        // Each new holder forwards its clicks into the shared subject, so getClicks() subscribers
        // see clicks from every row.
        holder.itemClicks()
              .s0(new ValueAction<MusicFileInfo>() {
                  @Override
                  public void call(MusicFileInfo musicFileInfo) {
                      clicksOf(MusicListAdapter.this).onNext(musicFileInfo);
                  }
              });
        return holder;
    }

    public rx.Observable<MusicFileInfo> getClicks() {
        return clicks;
    }

    public static class MusicHeaderHolder extends HeaderListAdapter.HeaderHolder {
        public MusicHeaderHolder(View view) {
            super(view);
            // The header shows the indicator and hides the action view.
            indicatorView.setVisibility(View.VISIBLE);
            actionView.setVisibility(View.GONE);
        }

        @Override
        public void bindCount(int count) {
            // The item count is formatted into the header title.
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
            // The base class binds first, then the cover is loaded from the file path.
            super.bind(musicFileInfo);
            ((ImageRequest) Glide.with(itemView.getContext())
                    .t(new AudioCoverModel(musicFileInfo.path))
                    .V(com.torsazo.companion.R.drawable.tm_musiclist_frontcover))
                    .y0(imageView);
        }

        public rx.Observable<MusicFileInfo> itemClicks() {
            return ViewObservables.clicks(itemView)
                    .Q(new MapFunction<View, MusicFileInfo>() {
                        @Override
                        public MusicFileInfo call(View view) {
                            // Reads the item at click time, so a recycled holder reports its
                            // current item.
                            return MusicItemHolder.this.item;
                        }
                    });
        }
    }
}
