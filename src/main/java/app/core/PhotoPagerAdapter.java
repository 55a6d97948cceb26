/*
 * Pager adapter that shows the photos, GIFs and videos held in the PhotoCache singleton, one
 * inflated page per item. instantiateItem picks a layout and a loader from the mime type guessed
 * from the URL. destroyItem removes the page and clears its Glide request. The page view itself
 * serves as the item object.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torsazo.tickids.proto.McloudContactProto;
import com.torsazo.tickids.ui.gallery.PlayerActivity;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class PhotoPagerAdapter extends ViewPagerAdapterBase {
    public static void onPhotoClicked(boolean isVideo, Context context, McloudContactProto.UploadData uploadData, View view) {
        // Only videos react to a tap, by opening PlayerActivity with the item's URL; tapping a
        // photo or GIF does nothing.
        if (isVideo) {
            PlayerActivity.startPlayer(context, uploadData.getUrl());
        }
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        View view = (View) object;
        viewGroup.removeView(view);
        // Clearing stops any Glide load still aimed at a page that is leaving the pager.
        if (view.findViewById(ResourceIds5.image) != null) {
            ImageView imageView = view.findViewById(ResourceIds5.image);
            Glide.with(viewGroup.getContext()).clear(imageView);
        }
    }

    @Override
    public int getCount() {
        // A null list from the cache means there are no pages.
        if (PhotoCache.getInstance().getPhotos() == null) {
            return 0;
        }
        return PhotoCache.getInstance().getPhotos().size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View view;
        // Expects the cache list to still hold an item at this position.
        final McloudContactProto.UploadData uploadData = PhotoCache.getInstance().getPhotos().get(position);
        final Context context = viewGroup.getContext();
        String url = uploadData.getUrl();
        // Any string starting with "http", "https" included, is parsed as a remote URI; any other
        // string is taken as a local path, so "/photos/a.gif" becomes a file URI.
        Uri uri = url.startsWith("http") ? Uri.parse(url) : Uri.fromFile(new File(url));
        String mimeType = FileUtils.getFileType(url);
        // The match is a case-insensitive substring check, so "image/GIF" counts as a GIF; an
        // empty or null type is neither GIF nor video.
        boolean isGif = !TextUtils.isEmpty(mimeType) && mimeType.toLowerCase().contains("gif");
        final boolean isVideo = !TextUtils.isEmpty(mimeType) && mimeType.toLowerCase().contains("video");
        if (isGif) {
            view = LayoutInflater.from(context).inflate(LayoutIds3.gif_page, viewGroup, false);
        } else {
            view = LayoutInflater.from(context).inflate(LayoutIds3.photo_page, viewGroup, false);
        }
        ImageView imageView = view.findViewById(ResourceIds5.image);
        View videoIndicator = view.findViewById(ResourceIds5.video_indicator);
        // Layouts without a video indicator skip this step.
        if (videoIndicator != null) {
            videoIndicator.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        }
        Logger2.log("PhotoPagerAdapter", "uploadData.getUrl()=" + uploadData.getUrl());
        if (isGif) {
            // A GifImageView in the layout plays the URI directly; otherwise Glide decodes it as a
            // GIF.
            if (imageView instanceof GifImageView) {
                ((GifImageView) imageView).setImageURI(uri);
            } else {
                Logger2.log("PhotoPagerAdapter", "uploadData.getUrl()=" + uploadData.getUrl() + " isGif=" + isGif);
                Glide.with(context).asGif().load(new GlideUrlKey(uri.toString(), uploadData.getId())).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).error(ResIcons.placeholder_image).placeholder(ResIcons.placeholder_image).into(imageView);
            }
        } else if (isVideo) {
            // Videos show a thumbnail loaded by ThumbUtils instead of the video.
            ThumbUtils.loadImage(context, uploadData.getUrl(), imageView, uploadData.getId());
        } else {
            // The placeholder image is shown while loading and again if the load fails.
            Glide.with(context).asBitmap().load(new GlideUrlKey(uri.toString(), uploadData.getId())).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).error(ResIcons.placeholder_image).placeholder(ResIcons.placeholder_image).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                PhotoPagerAdapter.onPhotoClicked(isVideo, context, uploadData, clicked);
            }
        });
        viewGroup.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
