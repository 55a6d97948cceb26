/*
 * A settings row that reads an icon and a label from XML attributes in the constructor. After its
 * layout is inflated it shows them, with the label in the medium font.
 */
package com.torsazo.companion.aw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.companion.ai.R;

import app.core.StyleableIds2;
import app.core.TextFont;

public class AccountCommonSettingView extends RelativeLayout {
    public Context context;
    public Drawable icon;
    public String name;

    public AccountCommonSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountCommonSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attribute index 0 is the icon drawable and index 1 the label text. Both are null when
        // absent, which leaves the row without an icon or text.
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds2.AccountCommonSettingView);
        icon = a.getDrawable(0);
        name = a.getString(1);
        a.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(context).inflate(R.layout.layout_my_common_setting, this, true);
        View iconImg = findViewById(R.id.setting_img);
        // The icon is set as the image view's background, so it is stretched to that view's size.
        iconImg.setBackground(icon);
        TextView nameView = findViewById(R.id.setting_name);
        TextFont.applyFont(new TextView[]{nameView}, "fonts/GoogleSans-Medium.ttf");
        nameView.setText(name);
    }
}
