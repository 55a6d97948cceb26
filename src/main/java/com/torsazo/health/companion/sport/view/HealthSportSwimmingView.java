/*
 * Builds a text panel: a summary TextView on top and a vertical list below it. The list is rebuilt
 * on each setLapDetails call. The detailed flag decides whether that call adds one line per
 * segment or a single totals line. setDetailed does not rebuild the list, so it must be called
 * before the segments are set to take effect.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import app.core.SwimSegment;

/**
 * The swim panel of a workout: total distance and laps, then one line per segment (its metres
 * and time); with detailed off only the segments' count and totals.
 */
public class HealthSportSwimmingView extends LinearLayout {
    private final TextView summaryText;
    private final LinearLayout segmentList;
    /**
     * Changing this affects only the next setLapDetails or setSwimmingSegment call.
     */
    private boolean detailed = true;

    public HealthSportSwimmingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        summaryText = new TextView(context);
        segmentList = new LinearLayout(context);
        segmentList.setOrientation(VERTICAL);
        addView(summaryText);
        addView(segmentList);
    }

    public void setSummary(float distance, int laps) {
        // The distance is rounded to whole metres: 1250.4 m and 50 laps read "1250 m · 50".
        summaryText.setText(String.format(Locale.getDefault(), "%.0f m · %d", distance, laps));
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    public void setSwimmingSegment(List<SwimSegment> segments) {
        setLapDetails(segments, null);
    }

    /** footer, when given, is the line shown under the segments. */
    public void setLapDetails(List<SwimSegment> segments, String footer) {
        // The list is cleared first, so repeated calls replace the lines instead of appending;
        // with null segments only the footer remains.
        segmentList.removeAllViews();
        if (segments != null) {
            float metres = 0f;
            float seconds = 0f;
            for (SwimSegment segment : segments) {
                metres += segment.metres;
                seconds += segment.seconds;
                if (detailed) {
                    // Seconds are truncated to whole seconds: 95.7 s reads "1:35".
                    addLine(String.format(Locale.getDefault(), "%.0f m  %d:%02d", segment.metres,
                            (int) segment.seconds / 60, (int) segment.seconds % 60));
                }
            }
            // An empty list in the non-detailed mode adds no totals line.
            if (!detailed && !segments.isEmpty()) {
                // Three segments totalling 150 m and 185 s read "3 × 150 m  3:05".
                addLine(String.format(Locale.getDefault(), "%d × %.0f m  %d:%02d", segments.size(), metres,
                        (int) seconds / 60, (int) seconds % 60));
            }
        }
        if (footer != null) {
            // The footer is always added last, even when segments is null.
            addLine(footer);
        }
    }

    private void addLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        segmentList.addView(line);
    }
}
