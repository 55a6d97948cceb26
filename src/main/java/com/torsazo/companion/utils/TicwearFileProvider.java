package com.torsazo.companion.utils;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * The app's file provider, which hands out content URIs for its files (recordings, photos taken
 * for a profile). Its authority is the package name followed by ".fileprovider"; the paths it
 * serves are in res/xml/common_c_file_paths.xml.
 */
public class TicwearFileProvider extends FileProvider {

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
