package com.torsazo.wear.watchface;

import android.content.Intent;

/**
 * Intents of the phone-side configuration screens of watch faces: a face names its screen's
 * action, and the screen declares it with the companion-configuration category.
 */
public final class WatchFaceCompanionConfigUtil {
    public static final String CATEGORY_COMPANION_CONFIGURATION =
            "com.google.android.wearable.watchface.category.COMPANION_CONFIGURATION";

    private WatchFaceCompanionConfigUtil() {
    }

    public static Intent buildLaunchCompanionConfigActivityIntent(String action) {
        return new Intent(action).addCategory(CATEGORY_COMPANION_CONFIGURATION);
    }
}
