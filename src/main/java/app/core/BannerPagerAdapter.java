/*
 * Builds one page per banner, or one fallback page when the list is null or empty. Each page is an
 * inflated view that is added to the container and also returned as the page's key.
 * isViewFromObject therefore compares identity, and destroyItem removes that same view. Clicks
 * open the banner's link through ActionRouter and send an analytics event; the fallback page opens
 * the app store and tracks its own click.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.R;
import com.torsazo.companion.base.ui.view.RatioImageView;
import com.torsazo.log.Properties;

import java.util.List;

/**
 * Pages of the watch home's banner: one image per banner, opening its link; with no banner, one
 * placeholder page that opens the app store. The list is the caller's own, read on every change.
 */
public class BannerPagerAdapter extends ViewPagerAdapterBase {
    private final Context context;
    private final List<BannerItem> banners;

    public BannerPagerAdapter(Context context, List<BannerItem> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // For example, an empty list gives 1 page (the fallback) and three banners give 3, so the
        // pager is never empty.
        return banners == null || banners.isEmpty() ? 1 : banners.size();
    }

    /**
     * Every page is rebuilt on a change, so the placeholder gives way to the fetched banners.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.wear_main_banner_item, container, false);
        RatioImageView imageView = view.findViewById(R.id.ratio_iamge);
        // This is the same test as getCount, so position is 0 on this branch.
        if (banners == null || banners.isEmpty()) {
            imageView.setImageResource(R.drawable.appstore_banner);
            imageView.setOnClickListener(v -> {
                BrowserActivity.startActivityForAppstore(v.getContext());
                OldTracker.get().trackClick("banner_default");
            });
        } else {
            final BannerItem banner = banners.get(position);
            // The click is routed as a ClickAction with target 1 and the banner's link, and the
            // banner's title is passed along.
            final ClickAction action = new ClickAction();
            action.target = 1;
            action.link = banner.link;
            // With no image URL the view keeps its layout's image; banner_default shows only while
            // Glide loads.
            if (!TextUtils.isEmpty(banner.imageUrl)) {
                Glide.with(context).load(banner.imageUrl).placeholder(R.drawable.banner_default).into(imageView);
            }
            imageView.setOnClickListener(v -> {
                ActionRouter.open(v.getContext(), banner.title, action);
                Properties properties = new Properties();
                // The event carries the banner's id under banner_click_event, so clicks can be
                // told apart per banner.
                properties.put("banner_click_event", banner.id);
                Analytics2.get().module("companion").simple().key("banner_pop_event").extras(properties).track();
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view itself, as instantiateItem returned it.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
