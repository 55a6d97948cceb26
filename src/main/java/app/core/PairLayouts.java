/*
 * Re-exports two layout resource ids as constants for the pairing screens.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * The earbud pairing screens' layouts.
 */
public final class PairLayouts {
    public static final int fragment_pairing = R.layout.fragment_pairing;
    public static final int fragment_ticpod_scan = R.layout.fragment_ticpod_scan;
}
