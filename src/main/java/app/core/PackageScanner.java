/*
 * Builds a set of installed package names from one package manager query, keeping no state between
 * calls.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * The names of the packages installed on the phone.
 */
public final class PackageScanner {

    private PackageScanner() {
    }

    public static Set<String> scan(Context context) {
        Set<String> names = new HashSet<>();
        // Flag 0 asks for no extra package details; only each name is kept.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }
}
