package app.core;

import com.torsazo.companion.aw.ui.routine.add.RoutineDelayFragment;
import com.torsazo.companion.aw.ui.routine.add.RoutineFragment;
import com.torsazo.companion.aw.ui.routine.add.RoutineSettingsFragment;
import com.torsazo.companion.aw.ui.routine.add.SelectActionFragment;
import com.torsazo.companion.aw.ui.routine.add.SelectDeviceFragment;

/**
 * The pages of the routine editor (AddRoutineActivity) by their ids: 30001 the routine's
 * settings, 30002 picking a device, 30003 the device's action, 30004 a delay.
 */
public class RoutineFragmentFactory {

    public static RoutineFragment create(int page) {
        switch (page) {
            case 30001:
                return new RoutineSettingsFragment();
            case 30002:
                return new SelectDeviceFragment();
            case 30003:
                return new SelectActionFragment();
            case 30004:
                return new RoutineDelayFragment();
            default:
                throw new IllegalArgumentException("Unknown routine page " + page);
        }
    }
}
