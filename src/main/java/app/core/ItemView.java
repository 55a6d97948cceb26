/*
 * A FrameLayout row that inflates its own layout when built and then shows an ActionItem. bind
 * sets the icon and title from resource IDs, hides the badge, shows the beta mark only for beta
 * items, and uses the item's listener for clicks on the whole view.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemView extends FrameLayout {
    public Context context;
    public View rootView;
    public ImageView iconView;
    public TextView titleView;
    public ImageView badgeView;
    public ImageView betaView;

    public ItemView(Context context) {
        // Both shorter constructors chain to the three-argument one, so initViews runs exactly
        // once whichever constructor is used.
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void bind(ActionItem item) {
        iconView.setImageResource(item.iconResId);
        titleView.setText(item.titleResId);
        // The badge is hidden on every bind, and nothing here shows it again.
        badgeView.setVisibility(View.GONE);
        // betaView is made visible for a beta item and hidden for a non-beta item.
        if (item.isBeta) {
            betaView.setVisibility(VISIBLE);
        } else {
            betaView.setVisibility(GONE);
        }

        // The listener goes on this view, so the whole row is clickable; a null listener removes
        // the one set by an earlier bind.
        setOnClickListener(item.onClickListener);
    }

    public final void initViews() {
        // With attachToRoot true the layout is added as a child of this view, and the returned
        // rootView is this view itself, so the findViewById calls search the inflated children.
        rootView = LayoutInflater.from(context).inflate(LayoutIds2.item_view, this, true);
        iconView = (ImageView) rootView.findViewById(IdRes.icon);
        titleView = (TextView) rootView.findViewById(IdRes.title);
        badgeView = (ImageView) rootView.findViewById(IdRes.badge);
        betaView = (ImageView) rootView.findViewById(IdRes.beta);
    }
}
