/*
 * An image view whose background is one of three drawables read from the LineImageView styled
 * attributes and chosen by setType. The second drawable is the background right after inflation.
 */
package com.torsazo.tickids.device.panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.StyleableIds4;

public class LineImageView extends AppCompatImageView {
  public Drawable firstLineDrawable;
  public Drawable secondLineDrawable;
  public Drawable thirdLineDrawable;

  public LineImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * When attrs is null, all three drawables stay null and no background is set here.
   */
  public LineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds4.LineImageView);
      firstLineDrawable = typedArray.getDrawable(StyleableIds4.LineImageView_firstLine);
      secondLineDrawable = typedArray.getDrawable(StyleableIds4.LineImageView_secondLine);
      thirdLineDrawable = typedArray.getDrawable(StyleableIds4.LineImageView_thirdLine);
      // The TypedArray is released once the three drawables are read; it must not be used after
      // this.
      typedArray.recycle();

      setBackground(secondLineDrawable);
    }
  }

  /**
   * 1 picks the first drawable, 2 the second and 3 the third, so setType(3) shows
   * thirdLineDrawable. Any other value leaves the background unchanged, and a null drawable clears
   * it.
   */
  public void setType(int type) {
    if (type == 1) {
      setBackground(firstLineDrawable);
    } else if (type == 3) {
      setBackground(thirdLineDrawable);
    } else if (type == 2) {
      setBackground(secondLineDrawable);
    }
  }
}
