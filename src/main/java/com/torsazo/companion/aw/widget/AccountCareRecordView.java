/*
 * A card view whose title text, title color, icon background and card background come from XML
 * attributes read in the constructor. They are applied in onFinishInflate, once the inner layout
 * exists. The description is set later through setDesbText.
 */
package com.torsazo.companion.aw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.companion.ai.R;

import app.core.StyleableIds2;
import app.core.TextFont;

public class AccountCareRecordView extends RelativeLayout {
    public Context context;
    public String text;
    public int textColor;

    public Drawable iconBackground;
    public Drawable backgroundDrawable;

    public TextView titleView;
    public TextView descView;
    public ImageView iconView;
    public RelativeLayout backgroundView;


    public AccountCareRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountCareRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // The title color falls back to the primary dark color when the attribute is absent.
        final int defaultTextColor = getResources().getColor(R.color.color_torsazo_primary_dark);
        // Attribute indices follow StyleableIds2.AccountCareRecordView: 0 is the card background,
        // 1 the icon background, 2 the title text and 3 the title color.
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds2.AccountCareRecordView);
        this.text = a.getString(2);
        this.textColor = a.getColor(3, defaultTextColor);
        iconBackground = a.getDrawable(1);
        backgroundDrawable = a.getDrawable(0);
        // Values are copied into fields before recycling because the target views do not exist
        // until onFinishInflate.
        a.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(context).inflate(R.layout.layout_care_record, this, true);
        titleView = findViewById(R.id.tv_careview);
        descView = findViewById(R.id.tv_desb);
        iconView = findViewById(R.id.iv_careview);
        backgroundView = findViewById(R.id.bg_careview);
        TextFont.applyFont(new TextView[]{titleView}, "fonts/GoogleSans-Medium.ttf");
        TextFont.applyFont(new TextView[]{descView}, "fonts/google_sans_regular.ttf");
        // A missing text or drawable attribute leaves the title blank or clears that background.
        titleView.setText(text);
        titleView.setTextColor(textColor);
        iconView.setBackground(iconBackground);
        backgroundView.setBackground(backgroundDrawable);
    }

    /**
     * Valid only after onFinishInflate has run, since descView is assigned there.
     */
    public void setDesbText(String desb) {
        descView.setText(desb);
    }
}
