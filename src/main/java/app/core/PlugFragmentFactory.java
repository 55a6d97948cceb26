/*
 * Maps an integer page code to a new plug-screen fragment, creating a fresh instance on every
 * call. Codes 20000 to 20008, except 20003, each pick a specific fragment class. Code 20009 and
 * every other code, including 20003, produce a PlugRoomZoneFragment that differs only in its
 * list_type argument.
 */
package app.core;

import android.os.Bundle;

import com.torsazo.companion.aw.ui.control.plug.AddTimerFragment;
import com.torsazo.companion.aw.ui.control.plug.BasePlugFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugChangeIconFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugInfoFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugMainFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugPoorWifiFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugRoomZoneFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugSettingFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugTimerFragment;
import com.torsazo.companion.aw.ui.control.plug.TimeZoneFragment;

public class PlugFragmentFactory {

    /**
     * Never returns null, because any unmatched code falls to the default branch.
     */
    public static BasePlugFragment create(int pageCode) {
        BasePlugFragment plugFragment;
        switch (pageCode) {
            case 20000:
                plugFragment = new PlugMainFragment();
                break;
            case 20001:
                plugFragment = new PlugSettingFragment();
                break;
            case 20002:
                plugFragment = new PlugChangeIconFragment();
                break;
            case 20004:
                plugFragment = new TimeZoneFragment();
                break;
            case 20005:
                plugFragment = new PlugTimerFragment();
                break;
            case 20006:
                plugFragment = new AddTimerFragment();
                break;
            case 20007:
                plugFragment = new PlugInfoFragment();
                break;
            case 20008:
                plugFragment = new PlugPoorWifiFragment();
                break;
            case 20009:
                plugFragment = new PlugRoomZoneFragment();
                final Bundle roomBundle = new Bundle();
                // Code 20009 opens the room-zone screen with list_type 0.
                roomBundle.putInt("list_type", 0);
                plugFragment.setArguments(roomBundle);
                break;
            default:
                // Every other code opens the same fragment class with list_type 1; for example,
                // 20003 lands here.
                plugFragment = new PlugRoomZoneFragment();
                final Bundle zoneBundle = new Bundle();
                zoneBundle.putInt("list_type", 1);
                plugFragment.setArguments(zoneBundle);
                break;
        }
        return plugFragment;
    }

}
