/*
 * Glide transcoder that wraps a decoded Bitmap resource as a BitmapDrawable resource bound to the
 * given Resources; decode options are not used.
 */
package app.core;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.Preconditions;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    public final Resources resources;

    public BitmapDrawableTranscoder(Resources resources) {
        // Rejects null Resources at construction, so transcode never builds a drawable without
        // them.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> resource, Options decodeOptions) {
        return BitmapDrawableResource.obtain(this.resources, resource);
    }
}
