package com.torsazo.companion;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowBuild;

/**
 * The host the tests run on, set up before each test's app starts: a debug build (its build.prop
 * names no build type) whose runtime, as Android's does, logs an uncaught exception. The app's
 * crash handler, which the app installs as it starts, hands a crash on to that runtime on a debug
 * build instead of ending the process, so a crash on some thread of a test leaves the test JVM
 * running.
 */
public final class DebugHostBuild implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        System.setProperty("robolectric.installDefaultUncaughtExceptionHandler", "true");
        ShadowBuild.setType("userdebug");
    }
}
