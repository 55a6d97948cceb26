package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.health.companion.sport.view.SportStyleProvider;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * List checks of the workout screens.
 */
public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** Sports done on a machine or in a hall, which have no route and no stride. */
    public static boolean isIndoor(SportType type) {
        return type == SportType.IndoorRunning || type == SportType.IndoorCycling
                || type == SportType.EllipticalMachine || type == SportType.RowingMachine
                || type == SportType.Spinning;
    }

    /** Sports on foot, whose steps give a step rate and a step length. */
    public static boolean hasStepMetrics(SportType type) {
        return type == SportType.OutdoorRunning || type == SportType.IndoorRunning
                || type == SportType.OutdoorWalk || type == SportType.AutoRunning
                || type == SportType.AutoWalking || type == SportType.BandRunning
                || type == SportType.BandAutoWalking || type == SportType.Climbing
                || type == SportType.OffRoad;
    }

    /**
     * Minutes per segment of the charts' three-segment time axis, so that the axis covers the
     * whole workout: 10 minutes give 4, anything up to 3 minutes gives 1.
     */
    public static int getChartInterval(int minutes) {
        return Math.max(1, (minutes + 2) / 3);
    }

    /** The workout's length (duration in ms) as h:mm:ss. */
    public static String formatDuration(Context context, SportSummary summary) {
        return TimeUtils.formatDuration(summary.duration / 1000);
    }

    /** The detail page's header: the sport's name and the day and time the workout started. */
    public static void bindHeader(Context context, TextView nameText, TextView dateText, SportType type,
            SportSummary summary) {
        nameText.setText(SportStyleProvider.getInstance().getPrimaryStyle(type).nameRes);
        Date start = new Date(summary.startTime);
        dateText.setText(TimeFormatUtils.formatDate(context, start) + " "
                + TimeFormatUtils.formatTimeMillis(context, summary.startTime));
    }

    /** The sport's colour as the background of the detail screen's top. */
    public static Drawable getSportBackground(Context context, SportType type) {
        return ContextCompat.getDrawable(context, SportStyleProvider.getInstance().getPrimaryStyle(type).colorRes);
    }

    /**
     * Shows the detail content once the page is laid out for the sport; the other flags tell an
     * empty page and an indoor sport, whose content is the same view.
     */
    public static void applyContentLayout(View content, boolean visible, boolean empty, boolean indoor) {
        content.setVisibility(visible && !empty ? View.VISIBLE : View.GONE);
    }

    /** Seconds per 100 m over all swim segments; 0 without distance. */
    public static float getSwimPace(List<SwimSegment> segments) {
        float seconds = 0f;
        float metres = 0f;
        if (segments != null) {
            for (SwimSegment segment : segments) {
                seconds += segment.seconds;
                metres += segment.metres;
            }
        }
        return metres > 0f ? seconds * 100f / metres : 0f;
    }
}
