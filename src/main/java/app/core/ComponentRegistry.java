package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.torsazo.assistant.mcu.LiteComponent;
import com.torsazo.companion.aw.ui.routine.RoutineDeviceManager;
import com.torsazo.ticwear.wristband.BandComponent;
import com.torsazo.ticpod.service.TicpodComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device kinds of the multi-device host by name ("ticpod", "ticpods_plus", "ticpods_anc",
 * "tic_band", "ticlite", "routine", ...). Pairing screens record a kind as added, removal screens reset it,
 * and the add-device list opens a kind through build(name).navigate().
 */
public class ComponentRegistry {
    private static final String PREFS = "component_registry";

    public final Map<String, Component> components;

    public ComponentRegistry(Map<String, Component> components) {
        this.components = components;
    }

    /**
     * The kinds this program holds a component for. Names without one are still recorded and
     * reset through their Entry.
     */
    public static Map<String, Component> defaultConfig() {
        Map<String, Component> components = new LinkedHashMap<>();
        components.put("routine", RoutineDeviceManager.getInstance());
        components.put("ticpod", TicpodComponent.getInstance());
        components.put("tic_band", BandComponent.getInstance());
        components.put("ticlite", LiteComponent.getInstance());
        components.put("tickids", DeviceListProvider.getInstance(AppContext.get()));
        return components;
    }

    public static ComponentRegistry getInstance() {
        return DefaultHolder.getInstance();
    }

    /** The component registered under this name, or null. */
    public Component getComponent(String name) {
        return components.get(name);
    }

    public Collection<Component> getComponents() {
        return new ArrayList<>(components.values());
    }

    public Entry get(String name) {
        return new Entry(name);
    }

    public Entry record(String name) {
        return new Entry(name);
    }

    public Entry build(String name) {
        return new Entry(name);
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** One kind by name: its added record and its component, if this program holds one. */
    public class Entry {
        public final String name;

        public Entry(String name) {
            this.name = name;
        }

        /** Records the kind as added and tells its component. */
        public void commit() {
            prefs().edit().putBoolean(name, true).apply();
            Component component = getComponent(name);
            if (component != null) {
                component.notifyChanged();
            }
        }

        /** Forgets the kind's added record and lets its component drop what it holds. */
        public void reset() {
            prefs().edit().remove(name).apply();
            Component component = getComponent(name);
            if (component != null) {
                component.release();
                component.notifyChanged();
            }
        }

        /** Opens the kind's own screen through its component. */
        public void navigate() {
            Component component = getComponent(name);
            if (component != null) {
                component.start();
            }
        }
    }
}
