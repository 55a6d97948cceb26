package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.torsazo.tickids.daily.model.MapTrackPointInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date strings of the kids screens and the small view measures that go with them. A day is
 * written "yyyy-MM-dd" (formatDate, formatDefault, format(Date)) and read back by parseDate.
 */
public final class DateFormatter {
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private DateFormatter() {
    }

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatTime(String pattern, Date date) {
        return format(pattern, date);
    }

    public static String format(Date date) {
        return format(DAY_PATTERN, date);
    }

    public static String format(long timeMillis) {
        return format(new Date(timeMillis));
    }

    public static String formatDate(Date date) {
        return format(DAY_PATTERN, date);
    }

    public static String formatDefault(Date date) {
        return format(DAY_PATTERN, date);
    }

    /** month is 1-based. */
    public static String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return formatDate(calendar.getTime());
    }

    /** Today for a text that is not a "yyyy-MM-dd" day. */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).parse(text);
        } catch (ParseException | NullPointerException e) {
            return new Date();
        }
    }

    /** The day of the newest point (index 0), or today when there are none. */
    public static String getTrackDate(List<MapTrackPointInfo> points) {
        if (points == null || points.isEmpty() || points.get(0) == null) {
            return formatDate(new Date());
        }
        return formatDate(new Date(points.get(0).timestamp));
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public static float getTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    /** From the top of the text box to its baseline. */
    public static float getBaselineOffset(Paint paint) {
        return -paint.getFontMetrics().ascent;
    }

    /** Lays the view out at its wanted size and draws it into a new bitmap. */
    public static Bitmap createBitmapFromView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
