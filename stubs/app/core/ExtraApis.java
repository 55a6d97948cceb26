/*
 * STAND-IN for the extra API of the host program's wearable service, which cannot be had here.
 * Its connection is there as soon as it is asked for; the app calls nothing on it beyond
 * connecting.
 */
package app.core;

import com.torsazo.android.common.api.Api;
import com.torsazo.wear.standin.WatchLink;

public final class ExtraApis {
    public static final Api API = new Api<>(WatchLink.CONNECTION_BUILDER, new Api.Key<WatchLink.Connection>("Extra.API"));

    private ExtraApis() {
    }
}
