package com.torsazo.companion.aw.ui.main;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.TicwearCardFragment;
import com.torsazo.companion.aw.ui.house.HouseCardFragment;
import com.torsazo.companion.aw.ui.routine.RoutineDeviceManager;
import com.torsazo.companion.aw.ui.ticpod.ticpodplus.TicPodsPlusDeviceCardFragment;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.TicPodsAncDeviceCardFragment;
import com.torsazo.companion.setting.CompanionSetting;

import java.util.ArrayList;
import java.util.List;

import app.core.Component;
import app.core.ComponentRegistry;
import app.core.DeviceManager;
import app.core.TicPodHelper;

/**
 * The user's own devices, one card for each kind the user has: the smart-home card while the
 * account has smart-home devices, the earbuds' card once they were paired on this phone, and the
 * card of each registered device kind that has one (routines).
 */
public class MineDeviceFragment extends BaseDeviceFragment {

    @Override
    public String getPageName() {
        return "device_mine";
    }

    /** The smart-home card comes and goes with the account's device list. */
    public final DeviceManager.DeviceListener deviceListener = this::refresh;
    /** The routine card comes once the account's routines arrive. */
    public final RoutineDeviceManager.RoutineChangeListener routineListener = this::refresh;

    @Override
    public void onResume() {
        super.onResume();
        DeviceManager.getInstance().addListener(deviceListener);
        RoutineDeviceManager.getInstance().addListener(routineListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        DeviceManager.getInstance().removeListener(deviceListener);
        RoutineDeviceManager.getInstance().removeListener(routineListener);
    }

    @Override
    public List<Class<? extends Fragment>> getCardClasses() {
        List<Class<? extends Fragment>> cards = new ArrayList<>();
        if (!TextUtils.isEmpty(CompanionSetting.getDeviceAddress(context))) {
            cards.add(TicwearCardFragment.class);
        }
        if (!DeviceManager.getInstance().getDevices().isEmpty()) {
            cards.add(HouseCardFragment.class);
        }
        if (TicPodHelper.isTicpodPlusAdded(context)) {
            cards.add(TicPodsPlusDeviceCardFragment.class);
        }
        if (TicPodHelper.isAncAdded(context)) {
            cards.add(TicPodsAncDeviceCardFragment.class);
        }
        for (Component component : ComponentRegistry.getInstance().getComponents()) {
            Class<?> card = component.getCardFragmentClass();
            if (card != null) {
                cards.add(card.asSubclass(Fragment.class));
            }
        }
        return cards;
    }
}
