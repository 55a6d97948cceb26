/*
 * Reports whether debug output is on, and offers an instance lookup that always fails.
 */
package app.core;

import android.os.Build;
import android.util.Log;

public class AudioInjector {

    public static volatile boolean debugEnabled;

    // No instance is ever set up, so this always throws.
    public static synchronized AudioInjector getInstance() {
        throw new IllegalStateException("AudioInjector not initialized");
    }

    public static boolean isDebugEnabled() {
        // Level 2 is Log.VERBOSE. The tag check only counts on non-user builds, while a
        // Robolectric run or the static flag turns debug on anywhere.
        return (Log.isLoggable("AudioInjector", 2) && !Build.TYPE.equals("user")) || isRobolectric() || debugEnabled;
    }

    public static boolean isRobolectric() {
        return "robolectric".equals(Build.FINGERPRINT);
    }

}
