package app.core;

import android.view.View;

/**
 * One entry of a grid or list of features: title, icon and what a tap does. Lists compare items
 * by instance, so a caller keeps the object to remove or re-insert it.
 */
public class ActionItem {
    public int titleResId;
    public int iconResId;
    public View.OnClickListener onClickListener;
    public boolean isBeta;
    public boolean isWatchFace;

    public ActionItem(int titleResId, int iconResId, View.OnClickListener onClickListener) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.onClickListener = onClickListener;
    }
}
