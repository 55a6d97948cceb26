/*
 * Builds an intent filter for an action whose data URIs use the wear scheme with any host.
 */
package app.core;

import android.content.IntentFilter;

public final class IntentFilters {

    public static IntentFilter createWearFilter(String action) {
        IntentFilter filter = new IntentFilter(action);
        filter.addDataScheme("wear");
        filter.addDataAuthority("*", null);
        return filter;
    }

}
