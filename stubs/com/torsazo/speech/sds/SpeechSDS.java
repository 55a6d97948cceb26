/*
 * Stand-in for the vendor speech engine (SDS), a native library that can't be had here.
 * Keeps the settings it is given and hands out Services; see Service for what they answer.
 */
package com.torsazo.speech.sds;

import java.util.ArrayList;
import java.util.List;

public class SpeechSDS {
    private final List<Parameter> settings = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private boolean initialized;

    private SpeechSDS() {
    }

    public static SpeechSDS makeInstance() {
        return new SpeechSDS();
    }

    public static void destroyInstance(SpeechSDS sds) {
        if (sds != null) {
            sds.cleanUp();
        }
    }

    public boolean init(Parameter param) {
        settings.add(param);
        initialized = true;
        return true;
    }

    public boolean setParam(Parameter param) {
        if (!initialized) {
            return false;
        }
        settings.add(param);
        return true;
    }

    public Service getService(String name) {
        Service service = new Service(name);
        services.add(service);
        return service;
    }

    public void releaseService(Service service) {
        if (service != null && services.remove(service)) {
            service.release();
        }
    }

    public void cleanUp() {
        for (Service service : services) {
            service.release();
        }
        services.clear();
        settings.clear();
        initialized = false;
    }
}
