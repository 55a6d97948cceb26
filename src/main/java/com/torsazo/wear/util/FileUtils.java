package com.torsazo.wear.util;

import android.text.TextUtils;
import android.util.Pair;

/**
 * File name helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Splits a file name before its last dot: "app.log" gives ("app", ".log"), "app" gives
     * ("app", ""). A leading dot is part of the name, so ".profile" gives (".profile", "").
     * Returns null for a null or empty name.
     */
    public static Pair<String, String> splitExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        if (dot <= slash + 1) {
            return new Pair<>(fileName, "");
        }
        return new Pair<>(fileName.substring(0, dot), fileName.substring(dot));
    }
}
