/*
 * Draws interval training as horizontal bars. Each row shows a training interval with its rest
 * interval beneath, an index label on the left and a duration on the right, and three dashed
 * minute gridlines run along the bottom. The constructor loads resources and paints. setTrains
 * counts the intervals, rounds the axis maximum, computes the view's own height and writes it into
 * its layout params. onMeasure then keeps that height, onSizeChanged builds the bar gradients once
 * the width is known, and onDraw reads the list as Train, Relax pairs starting with a Train.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torsazo.health.companion.sport.viewmodel.pojo.UiTrain;

import java.util.List;

import app.core.AppColors;
import app.core.AppDimens;
import app.core.AppStrings;
import app.core.TextStyleUtils;

public class TrainingView extends View {
    /**
     * Set by setTrains so that onMeasure stops replacing the computed height with the measure
     * spec.
     */
    public boolean hasLayout;

    public List<UiTrain> trains;

    public int viewHeight;
    public int viewWidth;

    /**
     * In setTrains, totalTrainCount and trainRowCount both count Train entries, and relaxCount
     * counts Relax entries.
     */
    public int totalTrainCount;
    public int relaxCount;
    public int trainRowCount;

    public String axisFormat;
    public String timeFormat;
    public String indexFormat;

    public int gridColor;
    public int trainStartColor;
    public int trainEndColor;
    public int relaxStartColor;
    public int relaxEndColor;

    /**
     * Pixel defaults that loadResources overwrites from dimension resources.
     */
    public int trainBarHeight = 30;
    public int relaxBarHeight = 20;
    public int rowGap = 10;
    public int lineSpacing = 15;
    public int labelTextSize;
    public int timeTextSize;
    public int timeLabelWidth;

    public Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint trainBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint relaxBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public LinearGradient trainGradient;
    public LinearGradient relaxGradient;

    public Path gridPath = new Path();

    public int strokeWidth;
    public int bottomPadding = 10;
    /**
     * Axis maximum in minutes, split across three gridlines. updateMaxMinutes keeps it a multiple
     * of 3.
     */
    public int maxMinutes = 3;

    /**
     * Shared scratch rect. After setTrains, it holds the bounds of the highest row's index label,
     * which onDraw uses as the label column width and the height of the bottom label band.
     */
    public Rect textBounds = new Rect();
    public RectF barRect = new RectF();


    public TrainingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs, 0);
    }

    /**
     * Takes the longest interval in whole minutes, truncating milliseconds, and rounds it up to
     * the next multiple of 3, always adding at least one step: 7 min gives 9 and 9 min gives 12.
     * If every interval is under a minute, maxMinutes keeps its earlier value.
     */
    public final void updateMaxMinutes(List<UiTrain> trains) {
        int minutes = 0;
        for (UiTrain trainData : trains) {
            final long trainDuration = trainData.duration;
            final int trainMinute = (int) (trainDuration / 60000);
            if (trainMinute > minutes) {
                minutes = trainMinute;
            }
        }
        if (minutes > 0) {
            final int gap = 3 - (minutes % 3);
            maxMinutes = minutes + gap;
        }
    }

    /**
     * loadResources must run first, because the paints take their sizes and colours from it.
     */
    public final void initPaints(AttributeSet attrs, int defStyleAttr) {
        loadResources();
        labelPaint.setStrokeWidth(strokeWidth);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setAlpha(128);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(getResources().getColor(AppColors.trainingLabel));
        TextStyleUtils.applyToPaint(getContext(), labelPaint);

        gridPaint.setStrokeWidth(strokeWidth);
        gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gridPaint.setColor(gridColor);
        // Alpha is set after the colour so it is kept: 0x3C out of 255 is about a quarter opacity.
        gridPaint.setAlpha(0x3C);
        // Dashes of 4 px drawn, then 4 px skipped.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
        TextStyleUtils.applyToPaint(getContext(), gridPaint);

        timePaint.setTextSize(timeTextSize);
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setColor(gridColor);
        TextStyleUtils.applyToPaint(getContext(), timePaint);
    }

    public final void loadResources() {
        final Resources res = getResources();
        axisFormat = res.getString(AppStrings.trainingAxisFormat);
        timeFormat = res.getString(AppStrings.trainingTimeFormat);
        indexFormat = res.getString(AppStrings.trainingIndexFormat);
        gridColor = res.getColor(AppColors.trainingGrid);
        trainStartColor = res.getColor(AppColors.trainStart);
        trainEndColor = res.getColor(AppColors.trainEnd);
        relaxStartColor = res.getColor(AppColors.relaxStart);
        relaxEndColor = res.getColor(AppColors.relaxEnd);
        labelTextSize = res.getDimensionPixelSize(AppDimens.trainingLabelTextSize);
        timeTextSize = res.getDimensionPixelSize(AppDimens.trainingTimeTextSize);
        strokeWidth = res.getDimensionPixelSize(AppDimens.trainingStrokeWidth);
        trainBarHeight = res.getDimensionPixelSize(AppDimens.trainBarHeight);
        relaxBarHeight = res.getDimensionPixelSize(AppDimens.relaxBarHeight);
        rowGap = res.getDimensionPixelSize(AppDimens.trainingRowGap);
        lineSpacing = res.getDimensionPixelSize(AppDimens.trainingLineSpacing);
    }

    public void setTrains(List<UiTrain> trains, int totalTrainCount) {
        this.trains = trains;
        updateMaxMinutes(this.trains);
        this.totalTrainCount = 0;
        relaxCount = 0;
        trainRowCount = 0;
        // Entries of any other type are counted in neither tally.
        for (UiTrain trainData : trains) {
            if (trainData.type == UiTrain.Type.Train) {
                this.totalTrainCount++;
                trainRowCount++;
            } else if (trainData.type == UiTrain.Type.Relax) {
                relaxCount++;
            }
        }

        // A sample label built from 10 and 10 fixes the width of the right-hand time column,
        // whatever the actual values are.
        final String timeLabel = String.format(timeFormat, 10, 10);
        timePaint.getTextBounds(timeLabel, 0, timeLabel.length(), textBounds);
        timeLabelWidth = textBounds.width();

        final String longLabel = String.format(indexFormat, trainRowCount);
        labelPaint.getTextBounds(longLabel, 0, longLabel.length(), textBounds);
        // The height sums each row group, one line gap above every row plus one below the last,
        // the paddings and the bottom label band. With 2 rows, bars of 30 and 20, gap 10, spacing
        // 15, no padding, bottomPadding 10 and a label height of 12, it is 2*60 + 15*3 + 10 + 12 =
        // 187.
        viewHeight = trainRowCount * (trainBarHeight + relaxBarHeight + rowGap) + lineSpacing * (trainRowCount + 1) +
                getPaddingTop() + getPaddingBottom() + bottomPadding + textBounds.height();

        // getLayoutParams must be non-null here, so setTrains needs the view to already have
        // layout params, as an inflated child does.
        final ViewGroup.LayoutParams params = getLayoutParams();
        params.height = viewHeight;
        setLayoutParams(params);

        hasLayout = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bars scale into the span from leadingX to two-thirds of the width; the rest of the width
        // holds the time text.
        final int trailX = viewWidth * 2 / 3;
        // leadingX is where the vertical axis sits, 10 px past the widest index label.
        final int leadingX = 10 + getPaddingLeft() + textBounds.width();
        canvas.drawLine(leadingX, getPaddingTop(), leadingX,
                viewHeight - getPaddingBottom() - textBounds.height() - bottomPadding, labelPaint);

        int trainIndex = 0;
        int relaxIndex = 1;
        final int barGroupHeight = trainBarHeight + relaxBarHeight + rowGap;
        // Row i uses list entries 2(i-1) and 2(i-1)+1, so the list must alternate Train, Relax.
        for (int i = 1; i <= trainRowCount; i++) {
            trainIndex = (i - 1) * 2;
            relaxIndex = trainIndex + 1;
            // draw train bar
            int trainTime = (int) (trains.get(trainIndex).duration / 1000);
            int y = getPaddingTop() + (i - 1) * barGroupHeight + (i * lineSpacing);
            // Length is seconds times span divided by maxMinutes*60, in integer steps. For
            // example, 270 s with a 600 px span and maxMinutes 9 gives 270*600/9/60 = 300 px, half
            // the span.
            barRect.set(leadingX + 3, y, leadingX + trainTime * (trailX - leadingX) / maxMinutes / 60, y + trainBarHeight);

            canvas.drawCircle(leadingX, y + trainBarHeight / 2, 5, labelPaint);
            timePaint.setAlpha(255);
            canvas.drawText(String.format(timeFormat, trainTime / 60, trainTime % 60),
                    viewWidth - getPaddingLeft() - getPaddingRight() - timeLabelWidth / 2 - 10,
                    (y + trainBarHeight / 2) - (timePaint.descent() + timePaint.ascent()) / 2, timePaint);

            canvas.drawRoundRect(barRect, trainBarHeight / 2, trainBarHeight / 2, trainBarPaint);
            canvas.drawText(String.format(indexFormat, i), getPaddingLeft(),
                    y + (trainBarHeight + relaxBarHeight + rowGap) / 2 + textBounds.height() / 2, labelPaint);

            // draw relax bar
            y += trainBarHeight + rowGap;
            canvas.drawCircle(leadingX, y + relaxBarHeight / 2, 5, labelPaint);

            // On the last row, a missing trailing rest gets only its axis marker, with no bar or
            // time.
            if (i == trainRowCount && relaxCount < totalTrainCount) {
                break;
            }
            int relaxTime = (int) (trains.get(relaxIndex).duration / 1000);
            // Rest times are drawn fainter than the full-opacity training times.
            timePaint.setAlpha(80);
            canvas.drawText(String.format(timeFormat, relaxTime / 60, relaxTime % 60),
                    viewWidth - getPaddingLeft() - getPaddingRight() - timeLabelWidth / 2 - 10,
                    (y + relaxBarHeight / 2) - (timePaint.descent() + timePaint.ascent()) / 2, timePaint);

            barRect.set(leadingX + 3, y, leadingX + relaxTime * (trailX - leadingX) / maxMinutes / 60, y + relaxBarHeight);
            canvas.drawRoundRect(barRect, relaxBarHeight / 2, relaxBarHeight / 2, relaxBarPaint);
        }

        // draw axis
        for (int i = 1; i <= 3; i++) {
            // Gridlines fall at one third, two thirds and the full span, labelled maxMinutes/3
            // times i: for maxMinutes 9 they read 3, 6 and 9.
            int x = leadingX + (trailX - leadingX) * i / 3;
            gridPath.reset();
            gridPath.moveTo(x, getPaddingTop());
            gridPath.lineTo(x, viewHeight - getPaddingBottom() - bottomPadding - textBounds.height());
            canvas.drawPath(gridPath, gridPaint);
            canvas.drawText(String.format(axisFormat, (maxMinutes / 3) * i), x - textBounds.width() / 2,
                    viewHeight - getPaddingBottom() - bottomPadding / 2 + textBounds.height() / 2 -
                            (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Before setTrains, the height comes from the measure spec; afterwards, the height
        // setTrains computed is kept.
        if (!hasLayout) {
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Nothing can be built until onMeasure has recorded a width.
        if (viewWidth == 0) {
            return;
        }

        // Each gradient is built once, spanning from the left padding to two-thirds of the width,
        // and is not rebuilt on a later size change.
        if (trainGradient == null) {
            // init train gradient
            trainGradient = new LinearGradient(
                    getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingLeft() + viewWidth * 2 / 3,
                    getPaddingTop() + trainBarHeight,
                    trainStartColor,
                    trainEndColor,
                    Shader.TileMode.CLAMP
            );
            trainBarPaint.setShader(trainGradient);
        }

        if (relaxGradient == null) {
            // init relax gradient
            relaxGradient = new LinearGradient(
                    getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingLeft() + viewWidth * 2 / 3,
                    getPaddingTop() + relaxBarHeight,
                    relaxStartColor,
                    relaxEndColor,
                    Shader.TileMode.CLAMP
            );
            relaxBarPaint.setShader(relaxGradient);
        }
    }
}
