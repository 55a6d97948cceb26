/*
 * Shows a child's uploaded photos as one grid row. bind decodes the item's photo URLs, and
 * showPictures sets a count title and loads up to three images with Glide. Tapping the row opens
 * GalleryActivity for the same kid and records an analytics event. Rows whose kid state is already
 * marked as set skip the reload.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.protobuf.ByteString;
import com.torsazo.tickids.ui.GalleryActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridViewHolder extends BaseViewHolder2 {

    public TextView titleView; // R.id.title_view
    public ConstraintLayout container; // R.id.container
    public ImageView mainImage; // R.id.main_image
    public ImageView subImage1; // R.id.sub_image_1
    public ImageView subImage2; // R.id.sub_image_2
    public final Context context;

    public PhotoGridViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        // Views are looked up here so they exist before the first bind.
        findViews(itemView);
    }

    private void onPictureClicked(View view) {
        // The kid id is passed in the "params" extra.
        context.startActivity(new Intent(context, GalleryActivity.class).putExtra("params", this.kidState.kidId));
        Analytics4.getInstance().track(
                "tickids",
                "daily_detail_picture",
                "daily_detail", null);

    }

    @Override
    public void bind(KidPointBean bean) {
        super.bind(bean);

        // The listener is reset on every bind, even when the early return skips the pictures, and
        // it reads kidState only when tapped.
        this.itemView.setOnClickListener(view -> {
            onPictureClicked(view);
        });

        if (this.kidState.isDataSetted) {
            return;
        }

        List<ByteString> data = new ArrayList<>();
        // Any other data type, including null, leaves the list empty, which hides the photo
        // container.
        if (bean.data != null && bean.data instanceof EncodedStringList) {
            data = ((EncodedStringList)bean.data).toByteStringList();
        }
        showPictures(data);
    }

    public final void findViews(View itemView) {
        mainImage = itemView.findViewById(R.id.main_image);
        container = itemView.findViewById(R.id.container);
        titleView = itemView.findViewById(R.id.title_view);
        subImage1 = itemView.findViewById(R.id.sub_image_1);
        subImage2 = itemView.findViewById(R.id.sub_image_2);
    }

    /**
     * The title is an HTML string resource filled with the kid's nickname and the photo count, or
     * "0" for a null list.
     */
    public final void showPictures(List<ByteString> urls) {
        // 显示标题
        Spanned spannedTitle = Html.fromHtml(this.context.getString(R.string.child_upload_photo_num,
                        KidsManager.getInstance().getKid(this.kidState.kidId).nickname,
                        urls == null ? "0" : String.valueOf(urls.size())));
        if (spannedTitle != null) {
            this.titleView.setText(spannedTitle);
        }

        // With 1 URL both side images are hidden, with 2 only subImage1 is shown, and with 3 or
        // more both are shown; later URLs are ignored. INVISIBLE keeps the side images' space in
        // the layout. The main image always gets the first URL.
        if (urls != null && urls.size() > 0) {
            this.container.setVisibility(View.VISIBLE);
            if (urls.size() == 1) {
                this.subImage1.setVisibility(View.INVISIBLE);
                this.subImage2.setVisibility(View.INVISIBLE);
            } else if (urls.size() == 2) {
                this.subImage1.setVisibility(View.VISIBLE);
                // Each ByteString is decoded as UTF-8, and a light grey placeholder shows until
                // Glide finishes loading.
                Glide.with(this.context)
                        .load(urls.get(1).toStringUtf8())
                        .placeholder(new ColorDrawable(0xffd8d8d8))
                        .into(this.subImage1);
                this.subImage2.setVisibility(View.INVISIBLE);
            } else {
                this.subImage1.setVisibility(View.VISIBLE);
                this.subImage2.setVisibility(View.VISIBLE);
                Glide.with(this.context)
                        .load(urls.get(1).toStringUtf8())
                        .placeholder(new ColorDrawable(0xffd8d8d8))
                        .into(this.subImage1);
                Glide.with(this.context)
                        .load(urls.get(2).toStringUtf8())
                        .placeholder(new ColorDrawable(0xffd8d8d8))
                        .into(this.subImage2);
            }
            Glide.with(this.context)
                    .load(urls.get(0).toStringUtf8())
                    .placeholder(new ColorDrawable(0xffd8d8d8))
                    .into(this.mainImage);
        } else {
            // With no URLs the whole container leaves the layout, but the title is still set.
            this.container.setVisibility(View.GONE);
        }
    }
    
}
