package app.core;

import android.content.Context;

/** Remembers per earbud address whether it is a type A model (the one with head control). */
public class HeadsetTypeStore {

    public static void saveTypeA(Context context, String address, boolean typeA) {
        PreferenceUtil.putBoolean(context, "ticpod_service_fastpair", address + "_TYPE_A", typeA);
    }
}
