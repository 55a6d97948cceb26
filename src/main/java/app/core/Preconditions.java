/*
 * Static guards that throw on a false condition, a null reference, an empty string or a call from
 * off the main thread, and return the checked value where there is one.
 */
package app.core;

import android.os.Looper;
import android.text.TextUtils;

public final class Preconditions {

    /**
     * errorMessage goes through String.valueOf, so a null message becomes the text null.
     */
    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * TextUtils.isEmpty treats both null and the zero-length string as empty, so either one
     * throws; the message shows the value, null or blank.
     */
    public static String checkNotEmpty(String string) {
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        throw new IllegalArgumentException("String is = " + string);
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * The value is returned unchanged when non-null, so the call can sit inside an assignment;
     * when it throws, the message always ends in null.
     */
    public static Object checkNotNull(Object reference) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException("obj = " + reference);
    }

    public static String checkNotEmpty(String string, Object errorMessage) {
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        throw new IllegalArgumentException(String.valueOf(errorMessage));
    }

    public static Object checkNotNull(Object reference, Object errorMessage) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException(String.valueOf(errorMessage));
    }

    /**
     * Throws unless called on the main (UI) thread.
     */
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread.");
        }
    }
}
