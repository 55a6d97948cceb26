package app.core;

import com.torsazo.companion.R;

/** The dialog themes of the earbud popups, under the names the popup screens use. */
public final class PairType {
    /** The fast-pair popups rise from the bottom of the screen. */
    public static final int fastPair = R.style.bottomDialog;
}
