package com.torsazo.ticwear.wristband.device.settings;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The executors of the band's settings: one thread that sends settings to the band one after
 * another, in the order they were queued.
 */
public final class ExecutorFactory {
    private static final ExecutorFactory INSTANCE = new ExecutorFactory();

    private final Executor updateSettingsExecutor = Executors.newSingleThreadExecutor();

    public static ExecutorFactory getInstance() {
        return INSTANCE;
    }

    public Executor getUpdateSettingsExecutor() {
        return updateSettingsExecutor;
    }
}
