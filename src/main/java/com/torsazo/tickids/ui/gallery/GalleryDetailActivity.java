/*
 * Shows the cached gallery items one per page and lets the user share or delete the item on
 * screen. launch passes the start index and kids id as extras, and onCreate reads them back, sets
 * up the pager and routes both buttons through onClick. Delete asks for confirmation, then sends a
 * delete request on the io scheduler and handles the reply on SchedulerHolder's scheduler. There
 * it announces the deletion by local broadcast, drops the item from the shared list and refreshes
 * the pager. Pending requests are kept in one CompositeSubscription2 that onDestroy clears.
 */
package com.torsazo.tickids.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.proto.McloudContactProto;

import java.util.ArrayList;
import java.util.List;

import app.core.ColorRes;
import app.core.CompositeSubscription2;
import app.core.ConfirmDialog2;
import app.core.LayoutIds3;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.TickidsApi;
import app.core.PhotoCache;
import app.core.PhotoPagerAdapter;
import app.core.ResourceIds5;
import app.core.SchedulerHolder;
import app.core.CompatStatusBarManager;
import app.core.GalleryDownloader;
import app.core.StringIds2;
import app.core.Subscriber;
import app.core.ThreadSchedulers;

/**
 * Full-screen pager over the photo list held in PhotoCache. This screen reads and edits that
 * shared list directly instead of keeping its own copy, and clears the cache when it finishes.
 */
public class GalleryDetailActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Its current item index is used directly as an index into PhotoCache's list by both share and
     * delete.
     */
    public ViewPager viewPager;
    /**
     * Kids id taken from the launch intent and sent with each delete request.
     */
    public String kidsId;


    /**
     * Collects delete requests so that onDestroy can clear them all at once.
     */
    public CompositeSubscription2 subscriptions = new CompositeSubscription2();

    /**
     * position is an index into PhotoCache's list, so the cache has to be filled before this is
     * called; onCreate reads these same two extra keys.
     */
    public static void launch(Context context, int position, String kidsId) {
        Intent intent = new Intent(context, GalleryDetailActivity.class);
        intent.putExtra("extra_current_item", position);
        intent.putExtra("kids_id", kidsId);
        context.startActivity(intent);
    }

    /**
     * The index is captured once when the dialog opens, and the confirm handler deletes and
     * removes the entry at that same index.
     */
    public final void showDeleteDialog() {
        final int position = viewPager.getCurrentItem();
        final List<McloudContactProto.UploadData> list = PhotoCache.getInstance().getPhotos();
        McloudContactProto.UploadData data = list.get(position);
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.show();
        // The label follows the item's type string: one containing "video", such as "video/mp4",
        // gets the video label, and anything else, such as "image/jpeg", gets the photo label.
        dialog.setMessage(
                getString(
                        StringIds2.DELETE_MESSAGE,
                        data.getType().contains("video")
                                ? getString(StringIds2.VIDEO_TYPE)
                                : getString(StringIds2.PHOTO_TYPE)));
        dialog.setNegativeText(StringIds2.CANCEL_LABEL);
        dialog.setPositiveText(StringIds2.DELETE_LABEL);
        dialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                // The list is fetched again at confirm time; if the cache holds no list, no
                // request is sent.
                List<McloudContactProto.UploadData> list =
                        PhotoCache.getInstance().getPhotos();
                if (list == null) {
                    return;
                }
                final McloudContactProto.UploadData data = list.get(position);
                // The request runs on the io scheduler, and both callbacks run on
                // SchedulerHolder's scheduler, where the list and the pager are changed.
                rx.Subscription subscription =
                        TickidsApi.getInstance()
                                .deleteCloudUpload(getKidsId(GalleryDetailActivity.this), String.valueOf(data.getId()))
                                .subscribeOn(ThreadSchedulers.io())
                                .observeOn(SchedulerHolder.getScheduler())
                                .subscribe(
                                        new Subscriber<McloudContactProto.NezhaUploadResp>() {
                                            @Override
                                            public void call(
                                                    McloudContactProto.NezhaUploadResp response) {
                                                // Order on success: broadcast first, then remove the
                                                // entry from the shared list at the captured index,
                                                // then refresh the adapter so the pager drops that
                                                // page.
                                                notifyPhotoDeleted(GalleryDetailActivity.this);
                                                list.remove(position);
                                                getViewPager(GalleryDetailActivity.this)
                                                        .getAdapter()
                                                        .notifyDataSetChanged();
                                                // When the last item is gone the screen backs out,
                                                // and onDestroy then sees a finishing activity and
                                                // empties the cache.
                                                if (PhotoCache.getInstance().getPhotos()
                                                                == null
                                                        || PhotoCache.getInstance()
                                                                        .getPhotos()
                                                                        .size()
                                                                == 0) {
                                                    onBackPressed();
                                                }
                                            }
                                        },
                                        new Subscriber<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                // A failed delete is only logged; the item stays in
                                                // the list and in the pager.
                                                Logger2.w(
                                                        "GalleryDetailA",
                                                        "delete file by id for msg = "
                                                                + throwable);
                                            }
                                        });

                // The subscription is added right after subscribe, so onDestroy's clear also
                // covers a request that is still in flight.
                getSubscriptions(GalleryDetailActivity.this).add(subscription);
            }
        });
    }

    /**
     * Static pass-throughs that the anonymous dialog and subscriber classes use to reach this
     * instance's fields and methods.
     */
    public static void notifyPhotoDeleted(GalleryDetailActivity galleryDetailActivity) {
        galleryDetailActivity.sendPhotoDeletedBroadcast();
    }

    public static ViewPager getViewPager(
            GalleryDetailActivity galleryDetailActivity) {
        return galleryDetailActivity.viewPager;
    }

    public static CompositeSubscription2 getSubscriptions(
            GalleryDetailActivity galleryDetailActivity) {
        return galleryDetailActivity.subscriptions;
    }

    public static String getKidsId(GalleryDetailActivity galleryDetailActivity) {
        return galleryDetailActivity.kidsId;
    }

    /**
     * Shares only the item on screen, wrapped in a one-item list; nothing happens if the cache
     * holds no list.
     */
    public final void shareCurrentPhoto() {
        ArrayList<McloudContactProto.UploadData> list = new ArrayList<>();
        List<McloudContactProto.UploadData> photos = PhotoCache.getInstance().getPhotos();
        if (photos == null) {
            return;
        }
        list.add(photos.get(viewPager.getCurrentItem()));
        // The downloader is initialised with the application context before every share.
        GalleryDownloader.getInstance().init(getApplicationContext());
        GalleryDownloader.getInstance().share(list, this);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds3.GALLERY_DETAIL;
    }

    public final void sendPhotoDeletedBroadcast() {
        // Receivers registered for this exact action string through the same helper learn of the
        // deletion; the intent carries no extras.
        Intent intent = new Intent("action_ON_PHOTO_DELETED");
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view are ignored.
        if (view.getId() == ResourceIds5.SHARE_BUTTON) {
            shareCurrentPhoto();
        } else if (view.getId() == ResourceIds5.DELETE_BUTTON) {
            showDeleteDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(StringIds2.GALLERY_TITLE));
        View deleteButton = findViewById(ResourceIds5.DELETE_BUTTON);
        View shareButton = findViewById(ResourceIds5.SHARE_BUTTON);
        new CompatStatusBarManager().apply(this, true, ColorRes.WHITE);
        // Falls back to the first page when no index was passed.
        int currentItem = getIntent().getIntExtra("extra_current_item", 0);
        Logger2.i("GalleryDetailA", "currentItem=" + currentItem);
        kidsId = getIntent().getStringExtra("kids_id");
        Logger2.i("GalleryDetailA", "mKidsId=" + kidsId);
        final List<McloudContactProto.UploadData> cachePhotos = PhotoCache.getInstance().getPhotos();
        Logger2.i("GalleryDetailA", "cachePhotos=" + cachePhotos.size());
        if (cachePhotos.size() == 0) {
            Logger2.w("GalleryDetailA", "no data");
            finish();
        }
        viewPager = (ViewPager) findViewById(ResourceIds5.VIEW_PAGER);
        viewPager.setAdapter(new PhotoPagerAdapter());
        // Set after the adapter so that the index applies to the adapter's pages.
        viewPager.setCurrentItem(currentItem);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Emptying the cache here means any later launch of this screen needs the cache refilled
        // first. A screen made anew (the phone turned) still pages through it.
        subscriptions.clear();
        if (isFinishing()) {
            PhotoCache.getInstance().clear();
        }
    }
}
