package com.torsazo.companion.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.Styleables;

/**
 * Image view that sizes itself from its drawable's aspect ratio, scaling against the width it was
 * measured at. By default the height follows the ratio; with adjustWidth set, the measured height
 * is kept instead.
 */
public class RatioImageView extends AppCompatImageView{

    public boolean adjustWidth = false;
    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.RatioImageView);
        int count = typedArray.getIndexCount();
        // Only attributes actually set in XML are visited; otherwise adjustWidth keeps its default
        // of false.
        for (int i = 0; i < count; i++) {
            int index = typedArray.getIndex(i);
            if (index == Styleables.RatioImageView_adjustWidth) {
                adjustWidth = typedArray.getBoolean(index, adjustWidth);
            }
        }
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Drawables without an intrinsic size keep the plain ImageView measurement.
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                return;
            }
            // E.g. measured width 300 and a 100x50 drawable: ratio 3, so height 150 and width 300.
            float ratio = (float) getMeasuredWidth() / (float) drawable.getIntrinsicWidth();
            int height = (int) (drawable.getIntrinsicHeight() * ratio);
            int width = (int) (drawable.getIntrinsicWidth() * ratio);
            // The ratio comes from the width, so the computed width is about the measured width
            // either way; the branch picks which side is overridden.
            if (adjustWidth) {
                height = getMeasuredHeight();
            } else {
                width = getMeasuredWidth();
            }
            setMeasuredDimension(width, height);
        } else {
            // Without a drawable the view becomes a square of its measured width.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }

    public void setAdjustWidth(boolean adjustWidth) {
        this.adjustWidth = adjustWidth;
    }
}
