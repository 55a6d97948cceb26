/*
 * Draws a pie chart centred in the view, with one wedge per entry, a leader line and value label
 * for each wedge, and a filled circle over the middle. setDatas sums the values and turns each
 * into a sweep angle, onSizeChanged sets the radius and the wedge bounds, and onDraw moves the
 * origin to the view centre before drawPie uses both. Nothing is drawn until setDatas has been
 * given a non-empty list.
 */
package com.torsazo.tickids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import app.core.ColorIds;
import app.core.PieEntry;

public class PieChart extends View {

    public Context context;
    public Paint fillPaint;
    public Paint linePaint;
    public Path path;

    public int viewWidth;
    public int viewHeight;

    public List<PieEntry> datas;
    public RectF outerRect;
    public int radius;

    public RectF selectedRect;
    /**
     * -1 means no wedge is selected; when it equals an index, that wedge is drawn into
     * selectedRect instead of outerRect.
     */
    public int selectedIndex = -1;
    /**
     * Wedge angles in degrees, filled by setDatas; the array is reused, so it can be longer than
     * the current list.
     */
    public float[] sweepAngles;

    /**
     * Each wedge's start angle in degrees, written by drawPie on every draw.
     */
    public float[] startAngles;
    /**
     * Sum of all entry values and the divisor for every sweep angle.
     */
    public float total;

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    public final void initPaints() {
        outerRect = new RectF();
        path = new Path();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(5);
        linePaint.setTextSize(50);
        linePaint.setTextAlign(Paint.Align.LEFT);

        selectedRect = new RectF();
    }

    public static int dpToPx(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 45 dp at density 2.0 gives 90.5, which the cast cuts to 90.
        return (int) (value * scale + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Moving the origin to the centre lets drawPie work around (0, 0); save and restore keep
        // the shift from affecting later drawing.
        canvas.translate(viewWidth / 2, viewHeight / 2);

        drawPie(canvas);

        canvas.restore();
    }

    public final void drawPie(Canvas canvas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        // Angle 0 is the 3 o'clock direction on a Canvas, and wedges follow each other clockwise.
        float startAngle = 0;
        for (int i = 0; i < datas.size(); i++) {
            fillPaint.setColor(datas.get(i).getColor());
            path.moveTo(0, 0);
            float sweepAngle = datas.get(i).getValue() / total * 360;
            if (selectedIndex == i) {
                canvas.drawArc(selectedRect, startAngle, sweepAngles[i], true, fillPaint);
            } else {
                canvas.drawArc(outerRect, startAngle, sweepAngles[i], true, fillPaint);
            }
            // The leader line runs along the wedge's middle angle from 10 to 30 pixels outside the
            // radius; with radius 150 and a middle angle of 0 it goes from (160, 0) to (180, 0).
            float lineX = (float) ((radius + 10) * Math.cos(Math.toRadians(startAngle
                    + sweepAngle / 2)));
            float lineY = (float) ((radius + 10) * Math.sin(Math.toRadians(startAngle
                    + sweepAngle / 2)));
            float lineX2 = (float) ((radius + 30) * Math.cos(Math.toRadians(startAngle
                    + sweepAngle / 2)));
            float lineY2 = (float) ((radius + 30) * Math.sin(Math.toRadians(startAngle
                    + sweepAngle / 2)));
            canvas.drawLine(lineX, lineY, lineX2, lineY2, linePaint);
            float textBaseX = lineX2;
            // The horizontal tail points away from the pie: 100 pixels right when the leader heads
            // right, otherwise 100 pixels left.
            if (lineX2 > lineX) {
                textBaseX += 100;
            } else {
                textBaseX = lineX2 - 100;
            }
            canvas.drawLine(lineX2, lineY2, textBaseX, lineY2, linePaint);
            startAngles[i] = startAngle;// 以度为单位
            // startAngle is advanced before the text test below, so tempAngle steps back half a
            // sweep to get this slice's mid-angle.
            startAngle += sweepAngles[i];
            String text = String.valueOf(datas.get(i).getValue());
            float textLength = linePaint.measureText(text);
            float tempAngle = (startAngle - sweepAngle / 2) % 360;
            // From 90 to 270 degrees the label starts at the tail's end; elsewhere it is moved
            // back by its measured width so it ends there, and in both cases it sits 5 pixels
            // above the tail.
            if (tempAngle >= 90 && tempAngle <= 270) {
                canvas.drawText(text, textBaseX, lineY2 - 5, linePaint);
            } else {
                canvas.drawText(text, textBaseX - textLength, lineY2 - 5, linePaint);
            }
        }

        // Drawn after all wedges, so this 45 dp circle paints over their middle.
        int circleRadius = dpToPx(context, 45);
        fillPaint.setColor(getResources().getColor(ColorIds.pieCenterBackground));
        canvas.drawCircle(0, 0, circleRadius, fillPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // 给RectF设置上下左右值
        radius = (int) (Math.min(viewWidth, viewHeight) * 0.5f / 2);
        // The radius is a quarter of the smaller side, so an 800 by 600 view gives 150, and
        // outerRect becomes the square from -150 to 150 around the origin that onDraw translates
        // to.
        outerRect.left = -radius;
        outerRect.top = -radius;
        outerRect.right = radius;
        outerRect.bottom = radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 设置数据
     */
    public void setDatas(List<PieEntry> datas) {
        // Resetting first keeps a second call from adding to the previous list's sum.
        total = 0;
        this.datas = datas;
        // The list must be non-null here, unlike drawPie, which returns early on a null list.
        for (PieEntry t : datas) {
            total += (float) t.getValue();
        }
        startAngles = new float[datas.size()];
        if (sweepAngles == null || sweepAngles.length < datas.size()) {
            sweepAngles = new float[datas.size()];
        }
        for (int i = 0; i < datas.size(); i++) {
            // Each sweep is the entry's share of 360 degrees: values 1, 1 and 2 give 90, 90 and
            // 180.
            sweepAngles[i] = datas.get(i).getValue() / total * 360;
        }
        this.invalidate();
    }
}
