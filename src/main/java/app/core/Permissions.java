/*
 * Keeps permission names in fixed group arrays and turns requested permissions into dialog labels:
 * a location or storage permission becomes its group's string resource, any other stays as its own
 * name, and a repeated label is kept once, at its first place.
 */
package app.core;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the earbud screens ask for, by group, and their names for a dialog.
 */
public final class Permissions {
    private Permissions() {
    }

    public static final class Group {
        public static final String[] MICROPHONE = {android.Manifest.permission.RECORD_AUDIO};
        public static final String[] LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }

    public static final class Groups {
        /**
         * The same array object as Group.LOCATION, not a copy, so the two names always hold the
         * same entries.
         */
        public static final String[] LOCATION = Group.LOCATION;

        private Groups() {
        }
    }

    /** One name for each group the permissions touch, in order, e.g. both location permissions give one name. */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name;
            if (contains(Group.LOCATION, permission)) {
                name = context.getString(R.string.ticpod_permission_location);
            } else if (contains(Group.STORAGE, permission)) {
                name = context.getString(R.string.ticpod_permission_storage);
            } else {
                // MICROPHONE is not checked, so RECORD_AUDIO reaches here and shows as the raw
                // permission string.
                name = permission;
            }
            // E.g. READ_EXTERNAL_STORAGE, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE give two labels:
            // storage, then the raw audio name.
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    public static List<String> toDisplayNames(Context context, List<String> permissions) {
        return transformText(context, permissions);
    }

    private static boolean contains(String[] group, String permission) {
        for (String item : group) {
            if (item.equals(permission)) {
                return true;
            }
        }
        return false;
    }
}
