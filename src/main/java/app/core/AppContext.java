/*
 * Finds the running Application through ActivityThread by reflection and caches it, along with a
 * lazily made main-looper Handler, in volatile statics behind double-checked locking. Version and
 * storage lookups all go through that cached Application, and storage paths fall back from the
 * external to the internal files folder.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * The app-wide context: the running Application, a main-thread handler, the app's version and
 * its storage folders.
 */
public class AppContext {

    private static volatile Application application;
    private static volatile Handler mainHandler;

    /**
     * The running Application, as the framework's ActivityThread holds it; looked up once.
     */
    @SuppressLint("PrivateApi")
    public static Application getApplication() {
        // The first caller under the class lock does the lookup; once a value is stored, later
        // calls skip the lock.
        if (application == null) {
            synchronized (AppContext.class) {
                if (application == null) {
                    try {
                        // If this yields null, nothing is cached and the next call looks again.
                        application = (Application) Class.forName("android.app.ActivityThread")
                                .getMethod("currentApplication").invoke(null);
                    } catch (ReflectiveOperationException e) {
                        // A missing class or method, or a failed invoke, becomes an unchecked
                        // error.
                        throw new IllegalStateException("No application", e);
                    }
                }
            }
        }
        return application;
    }

    /**
     * get and getContext return the same cached Application.
     */
    public static Application get() {
        return getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    /**
     * Made on first use, with the same locking as the Application.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (AppContext.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    /**
     * Both names return the one main Handler.
     */
    public static Handler mainHandler() {
        return getMainHandler();
    }

    public static Handler getHandler() {
        return getMainHandler();
    }

    public static String getVersionName() {
        return getVersionName(getApplication());
    }

    /**
     * An empty string when the package manager can't find this package.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo(getApplication());
        // Zero when no package info is found.
        return info == null ? 0 : info.versionCode;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * A folder under the app's external files folder (its files folder when there is no external
     * storage); not created here.
     */
    public static File getDir(String path) {
        return new File(getStorageRoot(), path);
    }

    /**
     * The same folder as getDir.
     */
    public static File getExternalDir(String path) {
        return new File(getStorageRoot(), path);
    }

    /**
     * The path of the app's external files folder of the given type, e.g.
     * {@link Environment#DIRECTORY_DOWNLOADS}.
     */
    public static String getStoragePath(String type) {
        File dir = getApplication().getExternalFilesDir(type);
        // Without external storage, e.g. type Download becomes Download under the internal files
        // folder; this method doesn't create it.
        if (dir == null) {
            dir = new File(getApplication().getFilesDir(), type);
        }
        return dir.getAbsolutePath();
    }

    private static File getStorageRoot() {
        // getExternalFilesDir(null) returns null when external storage isn't available; the
        // internal files folder is used then.
        File root = getApplication().getExternalFilesDir(null);
        return root != null ? root : getApplication().getFilesDir();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for basic package info only; a missing package yields null, which the
            // callers turn into defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
