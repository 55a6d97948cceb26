package app.core;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * A Glide URL whose cache key also holds the upload's id, so two uploads behind the same URL are
 * cached apart.
 */
public class GlideUrlKey extends GlideUrl {
    public final long id;

    public GlideUrlKey(String url, long id) {
        super(url);
        this.id = id;
    }

    @Override
    public String getCacheKey() {
        return super.getCacheKey() + "#" + id;
    }
}
