/*
 * setLocationData stores the list and invalidates. onDraw finds the bounding box of the points and
 * maps them with one scale into a square at the top-left of the padded area, then strokes the
 * path.
 */
package com.torsazo.fitness.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * The route of an outdoor workout, drawn as a line through its locations, fitted to the view.
 */
public class SportMapView extends View {
    private List<? extends Location> locations;
    private final Paint routePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path routePath = new Path();

    public SportMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        routePaint.setStyle(Paint.Style.STROKE);
        routePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        routePaint.setColor(Color.parseColor("#1EC8A0"));
    }

    public void setLocationData(List<? extends Location> locations) {
        this.locations = locations;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With fewer than two points there is no line, so nothing is drawn.
        if (locations == null || locations.size() < 2) {
            return;
        }
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (Location location : locations) {
            minLat = Math.min(minLat, location.getLatitude());
            maxLat = Math.max(maxLat, location.getLatitude());
            minLng = Math.min(minLng, location.getLongitude());
            maxLng = Math.max(maxLng, location.getLongitude());
        }
        // Latitude and longitude share one span, so degrees on both axes scale equally. The 1e-9
        // floor avoids division by zero when every point is the same.
        double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-9);
        // The smaller side of the padded area is used, so the route fits both ways. A 300x200
        // content area gives a 200 px square.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // The Path is reused between draws, so reset clears the previous route.
        routePath.reset();
        for (int i = 0; i < locations.size(); i++) {
            Location location = locations.get(i);
            // For example, with minLng 10.0, a span of 0.01 and a size of 200, a longitude of
            // 10.005 lands 100 px right of the left padding.
            float x = getPaddingLeft() + (float) ((location.getLongitude() - minLng) / span) * size;
            // Measured from maxLat, so higher latitudes go nearer the top.
            float y = getPaddingTop() + (float) ((maxLat - location.getLatitude()) / span) * size;
            if (i == 0) {
                routePath.moveTo(x, y);
            } else {
                routePath.lineTo(x, y);
            }
        }
        canvas.drawPath(routePath, routePaint);
    }
}
