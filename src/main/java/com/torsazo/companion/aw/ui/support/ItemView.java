/*
 * Compound list row that inflates a fixed item layout into itself and fills in its title, title
 * color, icon and divider color from XML attributes. The constructor reads the attributes into the
 * public fields first, and only then do inflation and bindViews run, so the fields are set before
 * bindViews looks up the child views.
 */
package com.torsazo.companion.aw.ui.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.companion.R;

import app.core.StyleableIds2;

public class ItemView extends FrameLayout {

    public LayoutInflater inflater;
    public int titleRes;
    public int iconRes;
    public int dividerColor;
    public int titleColor;

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs, 0);
    }

    /**
     * A null attrs skips the read and leaves every field at zero, so bindViews sets nothing; the
     * attribute defaults (white colors and the entrance icon) apply only when attrs is present.
     */
    public final void initFromAttributes(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray attr = getContext().obtainStyledAttributes(attrs, StyleableIds2.itemViewAttrs, defStyle, 0);
            titleRes = attr.getResourceId(3, 0);
            titleColor = attr.getColor(2, Color.WHITE);
            iconRes = attr.getResourceId(1, R.drawable.ic_entrance);
            dividerColor = attr.getColor(0, Color.WHITE);
            attr.recycle();
        }

        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        inflater.inflate(com.torsazo.companion.ai.R.layout.fragment_support_item, this, true);
        bindViews();
    }

    public final void bindViews() {
        // Zero means unset for each field, so a divider color of 0, which is fully transparent, is
        // never applied.
        if (titleRes != 0) {
            TextView title = findViewById(com.baidu.R.id.title);
            title.setText(titleRes);
            title.setTextColor(titleColor);
        }

        if (dividerColor != 0) {
            findViewById(com.torsazo.companion.ai.R.id.divider).setBackgroundColor(dividerColor);
        }

        if (iconRes != 0) {
            ((ImageView) findViewById(com.baidu.R.id.icon)).setImageResource(iconRes);
        }
    }
}
