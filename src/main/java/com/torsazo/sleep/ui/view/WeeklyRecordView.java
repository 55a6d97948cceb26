/*
 * Draws a weekly sleep chart: seven day columns, Monday first, under a vertical time axis that
 * runs from the week's earliest sleep time at the top to its latest get-up time at the bottom.
 * updateLayout turns the SleepSummary and the view size into cached geometry: the expected sleep
 * and wake line positions, bitmap rectangles, and a vertical Path (plus an optional icon rect) on
 * each WeekSleepRecord. drawChart only paints those cached values, so it depends on updateLayout
 * having run, which onSizeChanged and setData do. textPaint is shared by grid lines, labels and
 * bitmaps, and its color, alpha, alignment and size are reset within drawChart for each part.
 */
package com.torsazo.sleep.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.core.Colors;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import app.core.Dimens;
import app.core.DrawableLoader;
import app.core.Icons;
import app.core.StringArrays;
import app.core.TimeUtils2;
import app.core.SleepSummary;
import app.core.WeekSleepRecord;

public class WeeklyRecordView extends View {

    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    public Bitmap topBitmap;
    public Bitmap bottomBitmap;
    public Bitmap recordBitmap;

    public float strokeWidth;
    public float innerPadding;
    public float labelOffset;

    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public String[] weekdayLabels;
    public float textHeight;
    public float textWidth;

    public float topY;
    public float bottomY;
    public float leftX;
    public float rightX;

    public SleepSummary weekData;

    public float sleepLineY;
    public float wakeLineY;

    public Rect topSrcRect;
    public RectF topDstRect;
    public Rect bottomSrcRect;
    public RectF bottomDstRect;
    public Rect recordSrcRect;

    public long expectedGetUpMillis;
    public long lateGetUpMillis;
    public long expectedSleepMillis;
    public long earlySleepMillis;

    public int lineSpan;
    public String sleepTimeText;
    public String wakeTimeText = "08:00";

    public WeeklyRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeeklyRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    /**
     * Vector and VectorDrawableCompat resources are rasterized at their intrinsic size. Any other
     * drawable type throws, which makes the constructor fail.
     */
    public Bitmap loadBitmap(Context context, int res) {
        Drawable drawable = DrawableLoader.getDrawable(context, res, null);
        // A BitmapDrawable returns its own bitmap. Only the vector types are drawn into a new
        // ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else if (drawable instanceof VectorDrawableCompat) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    /**
     * Formats a millisecond offset as zero-padded HH:mm. Values above one day have one day taken
     * off, so shifted next-day times print as clock times. Example: 90000000 becomes 3600000,
     * which is 60 minutes and prints as "01:00". Exactly one day is not reduced and prints as
     * "24:00".
     */
    public final String formatTime(long millis) {
        if (millis > ONE_DAY_MILLIS) {
            millis -= ONE_DAY_MILLIS;
        }
        int minutes = (int) (millis / (60 * 1000));
        int hours = minutes / 60;
        int minutesLabel = minutes % 60;
        StringBuffer timeString = new StringBuffer();
        if (hours > 9) timeString.append(hours);
        else {
            timeString.append(0);
            timeString.append(hours);
        }
        timeString.append(":");
        if (minutesLabel > 9) timeString.append(minutesLabel);
        else {
            timeString.append(0);
            timeString.append(minutesLabel);
        }
        return timeString.toString();
    }

    /**
     * Loads three bitmaps, so a drawable type that loadBitmap does not support makes the
     * constructor throw. Also sets up both paints and the weekday labels, and measures sample
     * text.
     */
    public final void initResources() {
        bottomBitmap = loadBitmap(getContext(), Icons.BOTTOM_ICON);
        topBitmap = loadBitmap(getContext(), Icons.TOP_ICON);
        recordBitmap = loadBitmap(getContext(), Icons.RECORD_ICON);

        strokeWidth = getResources().getDimension(Dimens.CURVE_STROKE_WIDTH);
        innerPadding = getResources().getDimension(Dimens.INNER_PADDING);
        labelOffset = getResources().getDimension(Dimens.LABEL_OFFSET);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(Dimens.WEEKDAY_TEXT_SIZE));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(getResources().getDimension(Dimens.STROKE_WIDTH));
        textPaint.setAlpha(68);
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/google_sans_regular.ttf");
        textPaint.setTypeface(typeface);

        curvePaint.setColor(getResources().getColor(Colors.CURVE));
        curvePaint.setStrokeWidth(strokeWidth);
        curvePaint.setStrokeCap(Paint.Cap.ROUND);
        curvePaint.setStyle(Paint.Style.STROKE);

        weekdayLabels = getResources().getStringArray(StringArrays.WEEKDAYS);

        Rect bounds = new Rect();
        // textHeight and textWidth come from a sample time string at the weekday text size. Later
        // they are used to center time labels vertically on their lines and to place weekday
        // labels below the chart.
        textPaint.getTextBounds("21:00", 0, "21:00".length(), bounds);
        textHeight = bounds.height();
        textWidth = bounds.width();
    }

    public final void drawChart(Canvas canvas) {
        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(68);
        canvas.drawLine(leftX + innerPadding, bottomY, rightX, bottomY, textPaint);
        canvas.drawLine(leftX + innerPadding, topY, rightX, topY, textPaint);

        // The top line, the bottom line and three inner lines split the plot height into four
        // equal bands.
        float gap = (bottomY - topY) / 4;

        for (int i = 1; i < 4; i++) {
            canvas.drawLine(leftX + innerPadding, topY + i * gap, rightX, topY + i * gap, textPaint);
        }

        // Six equal steps across the usable width give seven column positions, starting half a
        // stroke in. updateLayout uses the same formula for dayRange, so the curves line up with
        // the weekday labels.
        float offset = (rightX - leftX - innerPadding - strokeWidth) / 6;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAlpha(225);
        textPaint.setTextSize(getResources().getDimension(Dimens.WEEKDAY_TEXT_SIZE));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(weekdayLabels[i], leftX + innerPadding + strokeWidth / 2 + i * offset,
                    bottomY + 2 * labelOffset + textHeight, textPaint);
        }
        textPaint.setAlpha(225);
        textPaint.setColor(getResources().getColor(Colors.SLEEP_TEXT));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(getResources().getDimension(Dimens.TIME_LABEL_TEXT_SIZE));
        // Only label the chart edges when they differ from the expected times by more than 30 minutes
        if (Math.abs(earlySleepMillis - expectedSleepMillis) > 1800000) {
            canvas.drawText(formatTime(earlySleepMillis), leftX + innerPadding - labelOffset,
                    topY + textHeight / 2, textPaint);
        }
        if (Math.abs(lateGetUpMillis - expectedGetUpMillis) > 1800000) {
            canvas.drawText(formatTime(lateGetUpMillis), leftX + innerPadding - labelOffset,
                    bottomY + textHeight / 2, textPaint);
        }
        // The expected-sleep line and its label keep the SLEEP_TEXT color and the right alignment
        // set just above. The wake line below switches only the color.
        canvas.drawLine(leftX + innerPadding, sleepLineY, rightX, sleepLineY, textPaint);
        canvas.drawText(sleepTimeText, leftX + innerPadding - labelOffset,
                sleepLineY + textHeight / 2, textPaint);

        textPaint.setColor(getResources().getColor(Colors.WAKE_LINE));
        canvas.drawLine(leftX + innerPadding, wakeLineY, rightX, wakeLineY, textPaint);
        canvas.drawText(wakeTimeText, leftX + innerPadding - labelOffset,
                wakeLineY + textHeight / 2, textPaint);

        // Tiles the top and bottom bitmaps along the two expected-time lines. Each source rect is
        // cropped to the tile's width, so tiles are clipped instead of stretched, and the last
        // tile's right edge is clamped to rightX.
        if (topBitmap != null && bottomBitmap != null) {
            int width = (int) (rightX - leftX - innerPadding);
            if (width > topBitmap.getWidth()) {
                // Example: a 500 px plot with a 120 px bitmap gives n = 4, so the loop draws five
                // tiles, each offset by one bitmap width plus BITMAP_SPACING.
                int n = width / topBitmap.getWidth();
                int bitmapInterval = (int) getResources().getDimension(Dimens.BITMAP_SPACING);
                for (int i = 0; i <= n; i++) {
                    int left = (int) (leftX + innerPadding + i * topBitmap.getWidth()) + i * bitmapInterval;
                    int right = (left + topBitmap.getWidth()) > rightX
                            ? (int) rightX : (left + topBitmap.getWidth());

                    topSrcRect = new Rect(0, 0, right - left, topBitmap.getHeight());
                    // The bottom bitmap's source width is scaled by the same fraction of the top
                    // bitmap that this tile shows, so both strips are cropped by the same
                    // proportion.
                    bottomSrcRect = new Rect(0, 0, bottomBitmap.getWidth() * (right - left) / topBitmap.getWidth(),
                            bottomBitmap.getHeight());
                    topDstRect = new RectF(left, sleepLineY - topBitmap.getHeight() / 2,
                            right, sleepLineY + topBitmap.getHeight() / 2);
                    bottomDstRect = new RectF(left, wakeLineY - bottomBitmap.getHeight() / 2,
                            right, wakeLineY + bottomBitmap.getHeight() / 2);
                    canvas.drawBitmap(topBitmap, topSrcRect, topDstRect, textPaint);
                    canvas.drawBitmap(bottomBitmap, bottomSrcRect, bottomDstRect, textPaint);
                }
            } else {
                // When the plot is no wider than one bitmap, the rects prepared by updateLayout
                // are used. Those are cropped to the plot width.
                canvas.drawBitmap(topBitmap, topSrcRect, topDstRect, textPaint);
                canvas.drawBitmap(bottomBitmap, bottomSrcRect, bottomDstRect, textPaint);
            }
        }

        // Paths and icon rects come from updateLayout. A record whose path was never set there
        // (for example, one added after the last layout) is passed to drawPath as is.
        if (weekData != null && weekData.weekRecordList != null) {
            for (int i = 0; i < weekData.weekRecordList.size(); i++) {
                WeekSleepRecord record = weekData.weekRecordList.get(i);
                canvas.drawPath(record.path, curvePaint);
                if (record.showIcon && record.iconRect != null) {
                    canvas.drawBitmap(recordBitmap, recordSrcRect, record.iconRect, textPaint);
                }
            }
        }
    }

    /**
     * Uses the current view size, so before the first layout all positions come from a zero width
     * and height. All vertical positions use the linear map y = topY + (t − earlySleep) ×
     * plotHeight / lineSpan.
     */
    public final void updateLayout() {
        float topPadding = getResources().getDimension(Dimens.TOP_PADDING);
        float leftPadding = getResources().getDimension(Dimens.LEFT_PADDING);
        float bottomPadding = getResources().getDimension(Dimens.BOTTOM_PADDING);

        topY = topPadding;
        bottomY = getHeight() - bottomPadding;
        leftX = leftPadding;
        rightX = getWidth() - leftPadding;

        if (weekData == null) {
            // Defaults: sleep at 23:00, get up at 08:00
            expectedSleepMillis = 82800000L;
            expectedGetUpMillis = 28800000L;
            sleepTimeText = "23:00";
            wakeTimeText = "08:00";
            earlySleepMillis = expectedSleepMillis;
            lateGetUpMillis = expectedGetUpMillis;
            sleepLineY = topY;
            wakeLineY = bottomY;
            // With 23:00 and 08:00, get-up is earlier in the day, so the span wraps past midnight:
            // 28800000 + 86400000 − 82800000 = 32400000 ms, which is 9 h.
            lineSpan = (int) (expectedGetUpMillis > expectedSleepMillis
                    ? expectedGetUpMillis - expectedSleepMillis
                    : expectedGetUpMillis + ONE_DAY_MILLIS - expectedSleepMillis);
        } else {
            expectedSleepMillis = weekData.expectedSleepTime;
            expectedGetUpMillis = weekData.expectedGetUpTime;
            sleepTimeText = weekData.expectedSleepTimeStr;
            wakeTimeText = weekData.expectedGetUpTimeStr;
            // Week extremes are used only when both are positive. Otherwise the fallback branch
            // below uses the 23:00–08:00 defaults.
            if (weekData.lateGetUpTime > 0 && weekData.earlySleepTime > 0) {
                lateGetUpMillis = weekData.lateGetUpTime;
                earlySleepMillis = weekData.earlySleepTime;
                // lineSpan is taken directly as late minus early, with no wrap, so both values
                // must already be on one continuous scale.
                lineSpan = (int) (lateGetUpMillis - earlySleepMillis);

                // Moves the expected times onto the same scale as the extremes. If both fall after
                // midnight both gain a day; if sleep is before midnight only get-up does. For
                // 23:00 and 08:00, get-up becomes 115200000.
                if (expectedGetUpMillis > expectedSleepMillis) {
                    expectedSleepMillis = expectedSleepMillis + ONE_DAY_MILLIS;
                    expectedGetUpMillis = expectedGetUpMillis + ONE_DAY_MILLIS;
                } else {
                    expectedGetUpMillis = expectedGetUpMillis + ONE_DAY_MILLIS;
                }

                // Example: earlySleep 79200000, lateGetUp 118800000 and a span of 39600000 (11 h).
                // Expected sleep 82800000 lands one eleventh of the height below topY, and
                // expected get-up 115200000 lands one eleventh above bottomY.
                sleepLineY = ((bottomY - topY) * (float) (expectedSleepMillis - earlySleepMillis)) / lineSpan + topY;
                wakeLineY = bottomY - (bottomY - topY) * (float) (lateGetUpMillis - expectedGetUpMillis) / lineSpan;

                if (weekData.weekRecordList != null) {
                    // recordSrcRect covers the whole icon bitmap. It is set only here, so icons
                    // are drawn only after a layout that had a record list.
                    int height = recordBitmap.getHeight();
                    int width = recordBitmap.getWidth();
                    recordSrcRect = new Rect(0, 0, recordBitmap.getWidth(), recordBitmap.getHeight());
                    float dayRange = (rightX - leftX - innerPadding - strokeWidth) / 6;
                    for (int i = 0; i < weekData.weekRecordList.size(); i++) {
                        WeekSleepRecord record = weekData.weekRecordList.get(i);
                        int dayOfWeek = TimeUtils2.getDayStart(record.date).get(Calendar.DAY_OF_WEEK);
                        // Columns start on Monday; Sunday goes to the last column
                        dayOfWeek = dayOfWeek == 1 ? 6 : dayOfWeek - 2;
                        float left = leftX + innerPadding + strokeWidth / 2 + dayOfWeek * dayRange;

                        // Each night's sleep and get-up times go through the same linear map as
                        // the expected lines, so a night that matches the week's extremes spans
                        // the full plot height.
                        float top = topY + ((bottomY - topY) * (float) (record.sleepTime - earlySleepMillis)) / lineSpan;
                        float bottom = bottomY - ((bottomY - topY) * (float) (lateGetUpMillis - record.getUpTime)) / lineSpan;
                        Path path = new Path();
                        // The endpoints are pulled in by half a stroke so the round caps of the
                        // stroke stay inside the mapped range.
                        path.moveTo(left, top + strokeWidth / 2);
                        path.lineTo(left, bottom - strokeWidth / 2);
                        record.path = path;
                        if (record.showIcon) {
                            // The icon is centered on the day column and on the plot's vertical
                            // middle, at the bitmap's own size (integer halves).
                            record.iconRect = new RectF(left - width / 2, (topY + bottomY) / 2 - height / 2,
                                    left + width / 2, (topY + bottomY) / 2 + height / 2);
                        }
                    }
                }
            } else {
                // Uses the same defaults as when weekData is null, but keeps the expected-time
                // strings from weekData for the labels.
                expectedSleepMillis = 82800000L;
                expectedGetUpMillis = 28800000L;
                lateGetUpMillis = expectedGetUpMillis;
                earlySleepMillis = expectedSleepMillis;
                sleepLineY = topY;
                wakeLineY = bottomY;
                lineSpan = (int) (expectedGetUpMillis > expectedSleepMillis
                        ? expectedGetUpMillis - expectedSleepMillis
                        : expectedGetUpMillis + ONE_DAY_MILLIS - expectedSleepMillis);
            }
        }

        if (topBitmap != null) {
            // The source is cropped to the plot width and the destination spans that width at the
            // bitmap's own height, centered on the expected line. drawChart uses these when no
            // tiling is needed.
            topSrcRect = new Rect(0, 0, (int) (rightX - leftX - innerPadding), topBitmap.getHeight());
            topDstRect = new RectF(leftX + innerPadding, sleepLineY - topBitmap.getHeight() / 2,
                    rightX, sleepLineY + topBitmap.getHeight() / 2);
        }

        if (bottomBitmap != null) {
            bottomSrcRect = new Rect(0, 0, (int) (rightX - leftX - innerPadding), bottomBitmap.getHeight());
            bottomDstRect = new RectF(leftX + innerPadding, wakeLineY - bottomBitmap.getHeight() / 2,
                    rightX, wakeLineY + bottomBitmap.getHeight() / 2);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawChart(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    /**
     * Geometry is recomputed from the current size, so data set before layout is placed again when
     * onSizeChanged calls updateLayout.
     */
    public void setData(SleepSummary weekData) {
        this.weekData = weekData;
        updateLayout();
    }
}
