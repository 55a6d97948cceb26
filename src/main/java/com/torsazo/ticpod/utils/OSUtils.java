/*
 * Identifies the vendor ROM the device runs by reading Android system properties through
 * SystemPropertyUtils and mapping the answer to a ROM_TYPE constant; detectRomType is static, so
 * callers need no instance.
 */
package com.torsazo.ticpod.utils;

import android.text.TextUtils;

import app.core.SystemPropertyUtils;

public class OSUtils {

    public enum ROM_TYPE {
        MIUI, FLYME, EMUI, OTHER
    }

    public OSUtils() {
    }

    /**
     * Three property groups are checked in a fixed order, and the first group with any non-empty
     * property wins, so a device that sets properties from two groups gets the earlier constant. A
     * property read as null or empty counts as absent, and with no match the result stays OTHER.
     */
    public static ROM_TYPE detectRomType() {
        ROM_TYPE rom_type = ROM_TYPE.OTHER;
        if (!TextUtils.isEmpty(SystemPropertyUtils.get("ro.build.version.emui", null))
                || !TextUtils.isEmpty(SystemPropertyUtils.get("ro.build.hw_emui_api_level", null))
                || !TextUtils.isEmpty(SystemPropertyUtils.get("ro.confg.hw_systemversion", null))) {
            rom_type = ROM_TYPE.EMUI;
        } else if (!TextUtils.isEmpty(SystemPropertyUtils.get("ro.miui.internal.storage", null))
                || !TextUtils.isEmpty(SystemPropertyUtils.get("ro.miui.ui.version.code", null))
                || !TextUtils.isEmpty(SystemPropertyUtils.get("ro.miui.ui.version.name", null))) {
            rom_type = ROM_TYPE.MIUI;
        } else if (!TextUtils.isEmpty(SystemPropertyUtils.get("persist.sys.use.flyme.icon", null))
                || !TextUtils.isEmpty(SystemPropertyUtils.get("ro.meizu.setupwizard.flyme", null))
                || !TextUtils.isEmpty(SystemPropertyUtils.get("ro.flyme.published", null))) {
            rom_type = ROM_TYPE.FLYME;
        }
        return rom_type;
    }
}
