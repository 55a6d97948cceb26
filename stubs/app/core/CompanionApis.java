/*
 * STAND-IN for the companion API of the host program's service, which cannot be had here. Its
 * connection is there as soon as it is asked for; the app calls nothing on it beyond connecting.
 */
package app.core;

import com.torsazo.android.common.api.Api;
import com.torsazo.wear.standin.WatchLink;

public final class CompanionApis {
    public static final Api COMPANION_API = new Api<>(WatchLink.CONNECTION_BUILDER, new Api.Key<WatchLink.Connection>("Companion.API"));

    private CompanionApis() {
    }
}
