/*
 * Draws one night's sleep as a strip of colored bars, with start and end time labels underneath
 * and an optional color legend above. Data comes in through applyRecord (or its two wrappers),
 * which stores the record, picks legend entries and requests a redraw. On each draw, onDraw merges
 * the record's segments, lays each one out in proportion to its time span, and calls
 * drawTimeLabels and drawLegend. drawTimeLabels must run before the bars and the legend are
 * placed, because it sets textHeight and both use it to reserve the label band at the bottom.
 */
package com.torsazo.sleep.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.health.common.data.pojo.MotionType;
import com.torsazo.sleep.data.pojo.SleepRecord;

import java.util.ArrayList;
import java.util.List;

import app.core.Dimens;
import app.core.MotionColors;
import app.core.SleepSegment;
import app.core.TimeFormatUtils;

public class SleepView extends View {
    public MotionType[] legendTypes = new MotionType[0];

    public float spacing;
    public RectF rect;
    public Rect textBounds;
    public Paint barPaint;
    public Paint textPaint;
    public Paint labelPaint;
    public float textHeight;
    public SleepRecord sleepRecord;

    public boolean showLegend;
    public boolean dimmed = false;

    public float viewHeight;
    public float viewWidth;

    public SleepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cacheSize();
    }

    /**
     * The Rem entry is added only when the record returns a non-null Rem segment list, so a record
     * without REM data gets a three-item legend. A null record gives an empty array, and
     * drawLegend then draws nothing.
     */
    public final void updateLegendTypes() {
        if (sleepRecord == null) {
            legendTypes = new MotionType[0];
        } else if (sleepRecord.getSegments(SleepRecord.TimeType.Rem) == null) {
            legendTypes = new MotionType[] {
                MotionType.Awake, MotionType.LightSleep, MotionType.DeepSleep
            };
        } else {
            legendTypes = new MotionType[] {
                MotionType.Awake, MotionType.Rem, MotionType.LightSleep, MotionType.DeepSleep
            };
        }
    }

    public final void cacheSize() {
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    /**
     * The depth argument is not read: every bar gets the same DEPTH_HEIGHT dimension, so bars
     * differ only in color and width.
     */
    public final int getDepthHeight(MotionType depth) {
        return getContext().getResources().getDimensionPixelSize(Dimens.DEPTH_HEIGHT);
    }

    public final void initPaints() {
        int timeTextSize = getResources().getDimensionPixelSize(Dimens.TIME_TEXT_SIZE);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(android.R.color.white));
        textPaint.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/google_sans_regular.ttf"));
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(timeTextSize);
        textPaint.setAlpha(128);
        textPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(getResources().getColor(android.R.color.white));
        labelPaint.setStrokeWidth(2);
        // Legend labels use three quarters of the time-label size, with integer division, so a
        // size of 30 px becomes 22 px.
        labelPaint.setTextSize(timeTextSize * 3 / 4);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        barPaint.setStyle(Paint.Style.FILL);
        rect = new RectF();
        textBounds = new Rect();
        spacing = getResources().getDimension(Dimens.SPACING);
    }

    /**
     * Builds a new list but changes the input segments in place. Each non-sleep depth is rewritten
     * to Awake, and a merged run's first segment has its toTime and nextDepth overwritten.
     * Example: Light 0–10, Light 10–20, Deep 20–30 gives two entries, the first now spanning 0–20
     * and carrying the second segment's nextDepth. Null or empty input is returned as is.
     */
    public final List<SleepSegment> mergeSegments(List<SleepSegment> segments) {
        if (segments == null || segments.isEmpty()) return segments;
        List<SleepSegment> merged = new ArrayList<>();
        SleepSegment lastSegment = null;
        for (SleepSegment segment : segments) {
            // Folding every non-sleep type into Awake first lets neighboring awake-like segments
            // merge with each other.
            if (!segment.depth.isSleep()) {
                segment.depth = MotionType.Awake;
            }
            if (lastSegment != null) {
                // Extend the previous segment when the next one continues it with the same depth
                if (lastSegment.depth == segment.depth && lastSegment.toTime == segment.fromTime) {
                    lastSegment.toTime = segment.toTime;
                    lastSegment.nextDepth = segment.nextDepth;
                    continue;
                }
                else {
                    merged.add(lastSegment);
                }
            }
            lastSegment = segment;
        }
        if (lastSegment != null) {
            merged.add(lastSegment);
        }
        return merged;
    }

    public final void drawLegend(Canvas canvas) {
        int count = legendTypes.length;
        int color = getResources().getColor(android.R.color.white);
        // Reserves the time-label band (two text heights plus two spacings) and one bar height, so
        // the legend is centered in the area above the bars.
        float sleepingHeight = 2 * textHeight + 2 * spacing;
        float legendViewHeight = getHeight() - sleepingHeight - getContext().getResources().getDimensionPixelSize(
            Dimens.DEPTH_HEIGHT);
        int legendWidth = getWidth();
        StringBuilder stringBuilder = new StringBuilder();
        for (MotionType item : legendTypes) {
            stringBuilder.append(TimeFormatUtils.getMotionLabel(getContext(), item));
        }
        String test = stringBuilder.toString();
        labelPaint.getTextBounds(test, 0, test.length(), textBounds);
        int labelSize = textBounds.width();
        int radius = 10;
        // Each entry adds a circle diameter plus one spacing to the total text width. Example: 3
        // entries, 300 px of text, radius 10 and spacing 8 give 384; on a 1000 px view the
        // leftover 616 is split into 4 gaps of 154. If the legend is too wide the gaps are 0.
        labelSize = labelSize + count * (2 * radius + (int) spacing);
        int space = 0;
        if (labelSize > legendWidth) {
            space = 0;
        } else {
            space = (legendWidth - labelSize) / (count + 1);
        }

        for (int i = 0, labelOffset = 0; i < count; i++) {
            labelPaint.setColor(MotionColors.getColor(getContext(), legendTypes[i]));
            // x is the circle center: i+1 gaps, the widths of all earlier labels (labelOffset),
            // i+1 circle diameters less one radius, and i spacings. The label is then centered one
            // radius and one spacing to the right of it.
            float x = (i + 1) * space + labelOffset + radius * (i * 2 + 1) + i * (int) spacing;
            float y = legendViewHeight / 2;
            canvas.drawCircle(x, y , radius, labelPaint);
            labelPaint.setColor(color);
            String label = TimeFormatUtils.getMotionLabel(getContext(), legendTypes[i]);
            labelPaint.getTextBounds(label, 0, label.length(), textBounds);
            labelOffset += textBounds.width();
            canvas.drawText(label, x + radius + (int) spacing + textBounds.width() / 2, y + textBounds.height() / 2, labelPaint);
        }
    }

    /**
     * Besides drawing, this sets textHeight from the start-time bounds. onDraw and drawLegend read
     * that value, so it must run before either one measures the layout.
     */
    public final void drawTimeLabels(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int halfSpacing = (int) spacing;
        String startTime = TimeFormatUtils.formatTimeMillis(getContext(), sleepRecord.startTime).toString();
        String endTime = TimeFormatUtils.formatTimeMillis(getContext(), sleepRecord.endTime).toString();
        int endTimeWidth = 0;
        int startTimeWidth = 0;
        textPaint.getTextBounds(endTime, 0, endTime.length(), textBounds);
        endTimeWidth = textBounds.width() + halfSpacing;
        textPaint.getTextBounds(startTime, 0, startTime.length(), textBounds);
        startTimeWidth = textBounds.width() + halfSpacing;
        textHeight = textBounds.height();

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;

        rect.set(0, height - 2 * textHeight, startTimeWidth, height);
        // Subtracting the mean of the font's top and bottom from the box center puts the baseline
        // where the glyphs sit vertically centered in the band, which is two text heights tall.
        int dy = (int) (rect.centerY() - top / 2 - bottom / 2);
        canvas.drawText(startTime, rect.centerX(), dy, textPaint);

        rect.set(width - endTimeWidth, height - 2 * textHeight , width, height);
        dy = (int) (rect.centerY() - top / 2 - bottom / 2);
        canvas.drawText(endTime, rect.centerX(), dy, textPaint);
    }

    public void setRecordWithLegend(SleepRecord record, boolean showLegend) {
        applyRecord(record, showLegend, false);
    }

    /**
     * Caches the size so that onDraw can use viewWidth/viewHeight even if no size change has
     * happened since the record was set.
     */
    public void applyRecord(SleepRecord record, boolean showLegend, boolean dimmed) {
        this.sleepRecord = record;
        updateLegendTypes();
        cacheSize();
        this.showLegend = showLegend;
        this.dimmed = dimmed;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        SleepRecord sleepRecord = this.sleepRecord;
        if (sleepRecord != null) {
            List<SleepSegment> segments = mergeSegments(sleepRecord.getSegments());
            long minValue = sleepRecord.startTime;
            float range = sleepRecord.endTime - sleepRecord.startTime;
            // Called before the empty check so the start and end times are drawn even when the
            // record has no segments.
            drawTimeLabels(canvas);

            if (segments == null || segments.size() == 0) {
                if (showLegend) {
                    drawLegend(canvas);
                }
                return;
            }

            float sleepingHeight = (float) 2 * textHeight + 2 * spacing;
            int count = segments.size();
            // Takes one spacing out for each gap between bars. Adding i * spacing to each x then
            // shifts bar i past the gaps before it, so the last bar still ends at the view's
            // width.
            float widthToDraw = viewWidth - spacing * (count - 1);
            int left = 0;
            int right = 0;
            float segValue = 0f;
            int alpha = 80;
            for (int i = 0; i < count; i++) {
                SleepSegment segment = segments.get(i);
                barPaint.setColor(MotionColors.getColor(getContext(), segment.depth));
                if (dimmed) {
                    // setColor replaces the alpha, so the dimmed alpha has to be applied again
                    // after every color change.
                    barPaint.setAlpha(alpha);
                }
                segValue = segment.fromTime - minValue;
                // Example: a 1000 px view, spacing 10, 3 bars (widthToDraw 980) and an 8 h record.
                // For bar 1 running from 2 h to 5 h, left = 245 + 10 = 255 and right = 612.5 + 10,
                // which truncates to 622.
                left = (int) (segValue * widthToDraw / range + i * spacing);
                segValue = segment.toTime - minValue;
                right = (int) (segValue * widthToDraw / range + i * spacing);
                // Makes very short segments at least one pixel wide so they stay visible.
                if (left == right) right++;
                // Every bar's bottom edge sits on the top of the time-label band, and the bar
                // extends upward by the depth height.
                rect.set(left, viewHeight - sleepingHeight - getDepthHeight(segment.depth), right, viewHeight - sleepingHeight);
                canvas.drawRoundRect(rect, 0, 0, barPaint);
            }

        }
        if (showLegend) {
            drawLegend(canvas);
        }
    }

    public void setSleepRecord(SleepRecord record) {
        applyRecord(record, false, false);
    }

}
