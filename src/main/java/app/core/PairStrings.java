/*
 * Re-exports string resource ids for the pairing result screens: a done label plus a title and
 * subtitle for success, and a retry label plus a title and subtitle for failure.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * The earbud pairing screens' strings.
 */
public final class PairStrings {
    public static final int done = R.string.done;
    public static final int title_pair_success = R.string.title_pair_success;
    public static final int subtitle_pair_success = R.string.subtitle_pair_success;
    public static final int retry_now = R.string.retry_now;
    public static final int title_pair_failed = R.string.title_pair_failed;
    public static final int subtitle_pair_failed = R.string.subtitle_pair_failed;
}
