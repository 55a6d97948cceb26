package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class HealthStrings {
    public static final int public_blood_oxygen = R.string.public_blood_oxygen;
}
