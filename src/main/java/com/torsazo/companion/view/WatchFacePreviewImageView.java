/*
 * Keeps a square shape by measuring with the width spec for both dimensions.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView for showing watchface.
 * The view holds a square shape.
 */
public class WatchFacePreviewImageView extends AppCompatImageView {
  public WatchFacePreviewImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WatchFacePreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Passing the width spec as the height spec makes the measured height follow the same
    // constraint as the width.
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}
