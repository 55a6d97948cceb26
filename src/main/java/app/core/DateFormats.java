package app.core;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats the lite watch's reminder screens show times with.
 */
public final class DateFormats {

    /**
     * Hour and minute on the 24-hour clock, e.g. 22:30.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private DateFormats() {
    }
}
