/*
 * Draws a rounded outline around the whole layout and a filled rounded selector one child wide,
 * shifted sideways by selectorTranslateX. onFinishInflate tags each child with its position and
 * makes this layout its click listener. onClick reads that tag, animates selectorTranslateX toward
 * the child's slot, and tells the ToggleListener once the animation ends. setSelectedIndex moves
 * the selector without animation or callback. Shapes are built lazily on the first draw from the
 * size at that moment, so they reflect the size the view has when it first draws.
 */
package com.torsazo.companion.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torsazo.companion.R;

/**
 * A layout whose children behave like radio buttons. Only one of the children
 * stays in a selected state ("toggled"). When a non-selected child is pressed, the selected state
 * moves to that child.
 */
public class ToggleButtonLayout extends LinearLayout implements View.OnClickListener {
  public int strokeColor;
  public int fillColor;
  public int radiusX;
  public int radiusY;
  public RectF outlineRect = null;
  public RectF selectorRect = null;

  public Paint paint = null;
  public int selectorTranslateX = 0;
  public int selectedIndex = 0;

  public ValueAnimator selectorAnimator;
  public ToggleListener toggleListener;

  public ToggleButtonLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    setWillNotDraw(false);
    strokeColor = getResources().getColor(R.color.main_btn_color);
    fillColor = getResources().getColor(R.color.main_btn_color);
    int radius = getResources().getDimensionPixelOffset(R.dimen.toggle_button_radius);
    radiusX = radius;
    radiusY = radius;
  }

  /**
   * Each shape is created only while null, so its size is fixed at first draw. Only removeViewAt
   * clears selectorRect to force a rebuild. Math.max keeps a layout with no children from dividing
   * by zero.
   */
  public final void initShapes() {
    if (outlineRect == null) {
      outlineRect = new RectF(0f, 0f, getWidth(), getHeight());
    }
    if (selectorRect == null) {
      selectorRect = new RectF(0f, 0f, getWidth() / Math.max(1, getChildCount()), getHeight());
    }
    if (paint == null) {
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }
  }

  /**
   * Bring the child at index to the selected state.
   *
   * @param index The target child index of the layout.
   */
  public void setSelectedIndex(final int index) {
    if (this.selectedIndex == index) {
      return;
    }

    this.selectedIndex = index;

    // The move is posted, so getWidth is read when the runnable runs rather than now. The selector
    // jumps straight there and the listener is not called.
    post(new Runnable() {
      @Override
      public void run() {
        setSelectorTranslateX((getWidth() / Math.max(1, getChildCount())) * index);
      }
    });
  }

  @Override
  public void onClick(final View view) {
    final int index = (Integer) view.getTag();
    if (this.selectedIndex == index) {
      return;
    }

    this.selectedIndex = index;
    // Slot offset is the equal share of width times the index. For example, width 300 with 3
    // children and index 2 gives 100 * 2 = 200.
    final int targetTranslateX = (getWidth() / getChildCount()) * index;

    // Under the Animator contract, cancelling a running animation still delivers onAnimationEnd,
    // so the listener fires for the earlier click as well.
    if (selectorAnimator != null) {
      selectorAnimator.cancel();
    }

    // The property name is resolved by reflection to setSelectorTranslateX, so renaming that
    // setter breaks the animation. The start value is the current offset, so an interrupted move
    // continues from where it stopped.
    selectorAnimator = ObjectAnimator.ofInt(this, "selectorTranslateX",
        new int[]{selectorTranslateX, targetTranslateX});
    selectorAnimator.setDuration(100);
    selectorAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (toggleListener != null) {
          toggleListener.onToggle(ToggleButtonLayout.this, view);
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    selectorAnimator.start();
  }

  @Override public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    canvas.save();

    initShapes();

    paint.setColor(strokeColor);
    paint.setStyle(Paint.Style.STROKE);
    canvas.drawRoundRect(outlineRect, radiusX, radiusY, paint);

    canvas.save();

    paint.setColor(fillColor);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);

    // The outline has already been drawn, so only the selector is shifted into the selected
    // child's slot.
    canvas.translate(selectorTranslateX, 0f);

    canvas.drawRoundRect(selectorRect, radiusX, radiusY, paint);

    canvas.restore();
  }

  @Override public void onFinishInflate() {
    super.onFinishInflate();
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View v = getChildAt(i);
      v.setOnClickListener(this);
      v.setTag(i);
    }
  }

  /**
   * Children after the removed one get their tags lowered by one so tags keep matching positions.
   * For example, removing index 1 from three children while 2 is selected retags the last child as
   * 1 and selects 1. selectorRect is cleared so the next draw sizes it for the new child count.
   */
  @Override public void removeViewAt(int index) {
    int childCount = getChildCount();
    for (int i = index + 1; i < childCount; i++) {
      View v = getChildAt(i);
      v.setTag(i - 1);
    }
    if (index <= selectedIndex && selectedIndex > 0) {
      selectedIndex -= 1;
    }
    selectorRect = null;
    super.removeViewAt(index);
    setSelectorTranslateX((getWidth() / Math.max(1, getChildCount())) * selectedIndex);
  }

  /**
   * The animator calls this on every frame, and invalidate makes onDraw repaint at the new offset.
   */
  public void setSelectorTranslateX(int dx) {
    this.selectorTranslateX = dx;
    invalidate();
  }

  public void setToggleButtonListener(ToggleListener toggleListener) {
    this.toggleListener = toggleListener;
  }

  public interface ToggleListener {
    void onToggle(ToggleButtonLayout layout, View btn);
  }
}
