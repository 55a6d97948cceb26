/*
 * Draws a dimmed mask over the whole view except a centred frame bitmap, with optional caption
 * text below the frame. Paints, the frame bitmap and text styling are set up once in the
 * constructor from XML attributes. Frame and text positions are computed lazily in onDraw from the
 * measured size and cached in fields. onLayout clears the cached width so that each new layout
 * forces the next draw to recompute, and captions of 40 or more characters are wrapped into rows
 * with findBreakIndex.
 */
package com.torsazo.ticwear.wristband.ui.pair.qrscan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.core.ResColors;
import app.core.ResDrawables;
import app.core.ResStyleable;

/**
 * Draw foreground region.
 */
public class QrForegroundView extends View {

  /**
   * Mask paint.
   */
  public Paint maskPaint;

  /**
   * Frame bound left.
   */
  public float frameLeft;

  /**
   * Frame bound top.
   */
  public float frameTop;

  /**
   * Frame bound right.
   */
  public float frameRight;

  /**
   * Frame bound bottom.
   */
  public float frameBottom;

  /**
   * Frame image.
   */
  public Bitmap frameBitmap;

  /**
   * Paint content text.
   */
  public Paint textPaint;

  /**
   * Position offset of text.
   */
  public float textOffset = 0;

  /**
   * Cached view size; a width of 0 makes the next draw recompute the layout.
   */
  public int viewHeight;
  public int viewWidth;

  /**
   * Text draw position.
   */
  public float textX = 0;
  public float textY = 0;

  /**
   * Text content.
   */
  public String text = null;

  public QrForegroundView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints(attrs);
  }

  /**
   * When attrs is null, text stays null and only the mask and frame are drawn; absent attributes
   * fall back to text size 0, offset 0 and a fixed default color.
   */
  public final void initPaints(AttributeSet attrs) {
    maskPaint = new Paint();
    maskPaint.setStyle(Paint.Style.FILL);
    maskPaint.setColor(getResources().getColor(ResColors.qrMaskColor));
    frameBitmap = BitmapFactory.decodeResource(getResources(), ResDrawables.qrScanFrame);
    textPaint = new Paint();
    textPaint.setTextAlign(Paint.Align.CENTER);
    if (attrs != null) {
      TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ResStyleable.qrForegroundAttrs);
      int textColor = typedArray.getColor(ResStyleable.qrForegroundTextColor, 0xffffffff);
      int textSize = typedArray.getDimensionPixelSize(ResStyleable.qrForegroundTextSize, 0);
      textOffset = typedArray.getDimensionPixelSize(ResStyleable.qrForegroundTextOffset, 0);
      text = typedArray.getString(ResStyleable.qrForegroundText);
      // All attribute values are read before recycle, because a recycled TypedArray must not be
      // read again.
      typedArray.recycle();
      textPaint.setColor(textColor);
      textPaint.setTextSize(textSize);
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (viewWidth == 0) {
      viewHeight = getMeasuredHeight();
      viewWidth = getMeasuredWidth();
      // Integer division centres the bitmap: a 301-pixel-wide view with a 200-pixel bitmap gives
      // frameLeft 50 and frameRight 250.
      frameLeft = (viewWidth - frameBitmap.getWidth()) / 2;
      frameTop = (viewHeight - frameBitmap.getHeight()) / 2;
      frameRight = frameLeft + frameBitmap.getWidth();
      frameBottom = frameTop + frameBitmap.getHeight();
      textX = viewWidth / 2;
      // The caption baseline sits textOffset pixels below the frame's bottom edge and is
      // horizontally centred because textPaint aligns to CENTER.
      textY = frameBottom + textOffset;
    }
    // The four rectangles cover everything outside the frame: full-height strips left and right of
    // it, then the pieces above and below it between those strips, leaving the frame area clear.
    canvas.drawRect(0, 0, frameLeft, viewHeight, maskPaint);
    canvas.drawRect(frameRight, 0, viewWidth, viewHeight, maskPaint);
    canvas.drawRect(frameLeft, 0, frameRight, frameTop, maskPaint);
    canvas.drawRect(frameLeft, frameBottom, frameRight, viewHeight, maskPaint);
    canvas.drawBitmap(frameBitmap, frameLeft, frameTop, null);
    if (!TextUtils.isEmpty(text)) {
      int textLen = text.length();
      // Captions under 40 characters draw as a single line; longer ones wrap into rows spaced one
      // text size apart.
      if (textLen < 40) {
        canvas.drawText(text, textX, textY, textPaint);
      } else {
        // Worked example: a 50-character caption with a space at index 42 gives row 0 as
        // characters 0 to 42 inclusive. The next row starts at 43 and its limit clamps to 50. If
        // the last character is not a space, the search finds none and the row ends at 50.
        for (int i = 0, row = 0; i < textLen; row++) {
          int start = i;
          int end = (i + 40);
          end = end > textLen ? textLen : end;
          // move the line end forward to the next space, if any
          end = findBreakIndex(end - 1, text);
          // include the break character in this line
          end += 1;
          String line = text.substring(start, end);
          canvas.drawText(line, textX, textY + row * textPaint.getTextSize(), textPaint);
          i = end;
        }
      }
    }
  }

  /**
   * Find a valid break index.
   */
  public final int findBreakIndex(int expectEnd, String text) {
    // Searches forward from expectEnd for a space and returns its index, or expectEnd itself when
    // none is found, so a row may run past 40 characters up to the next space.
    int end = text.indexOf(" ", expectEnd);
    if (end > 0) {
      return end;
    }
    return expectEnd;
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Clearing the width is what makes the next onDraw recompute frame and text positions for the
    // new size.
    viewHeight = 0;
    viewWidth = 0;
    frameLeft = 0;
    frameTop = 0;
  }
}
