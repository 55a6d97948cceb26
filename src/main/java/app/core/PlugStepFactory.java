/*
 * Maps a plug pairing step id to a newly constructed step fragment; each call builds a new
 * instance, nothing is cached, and an id without a case throws IllegalArgumentException naming it.
 * The ids are plain int literals, so any code that moves to a step must pass exactly the value
 * listed here, and a new step needs both a new id and a new case.
 */
package app.core;

import com.torsazo.companion.aw.ui.pair.plug.step.BasePlugStepFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugBlinkFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugCheckNameFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugCheckRouterFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugFailureFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugManualSelectFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugManualWifiFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugMoveCloserFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugNoInternetFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep0Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep1Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep2Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep3Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep4Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep5Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep6Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep7Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep8Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugSuccessFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugUnableConnectFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.SelectTimeZoneFragment;

/**
 * The step of the plug pairing flow for each step id the steps move to: 10000 to 10012 are the
 * flow itself, 10021 to 10027 its hints and ways out of failures.
 */
public class PlugStepFactory {
    public static BasePlugStepFragment create(int step) {
        switch (step) {
            // From 10000 to 10008 the id minus 10000 is the numbered step, e.g. 10005 gives
            // PlugStep5Fragment.
            case 10000:
                return new PlugStep0Fragment();
            case 10001:
                return new PlugStep1Fragment();
            case 10002:
                return new PlugStep2Fragment();
            case 10003:
                return new PlugStep3Fragment();
            case 10004:
                return new PlugStep4Fragment();
            case 10005:
                return new PlugStep5Fragment();
            case 10006:
                return new PlugStep6Fragment();
            case 10007:
                return new PlugStep7Fragment();
            case 10008:
                return new PlugStep8Fragment();
            // The pattern ends here: 10009 to 10012 map to the success, failure, manual select and
            // time zone fragments, not to numbered steps.
            case 10009:
                return new PlugSuccessFragment();
            case 10010:
                return new PlugFailureFragment();
            case 10011:
                return new PlugManualSelectFragment();
            case 10012:
                return new SelectTimeZoneFragment();
            // Ids 10013 to 10020 have no case, so create(10015) reaches the default and throws.
            case 10021:
                return new PlugBlinkFragment();
            case 10022:
                return new PlugUnableConnectFragment();
            case 10023:
                return new PlugNoInternetFragment();
            case 10024:
                return new PlugCheckRouterFragment();
            case 10025:
                return new PlugManualWifiFragment();
            case 10026:
                return new PlugMoveCloserFragment();
            case 10027:
                return new PlugCheckNameFragment();
            // Throwing rather than returning null means a caller never receives a missing
            // fragment; the message carries the id, e.g. No plug setup step 10015.
            default:
                throw new IllegalArgumentException("No plug setup step " + step);
        }
    }
}
