package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.companion.R;

/**
 * The firmware update's guide page: put the earbuds in the open case and wait. The upgrade goes on
 * once the scan finds the earbuds in the case (onDeviceFound) or, for the Pro+, once the case is
 * closed (onCaseClosed).
 */
public class OtaGuideFragment extends BaseOtaFragment {

    public static OtaGuideFragment newInstance(int type) {
        OtaGuideFragment fragment = new OtaGuideFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ticpod4_ota_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.ticpod4_guide_title)).setText(OtaStrings.guide_title_left);
        ((TextView) view.findViewById(R.id.ticpod4_guide_subtitle)).setText(OtaStrings.guide_subtitle_left);
    }

    public void onDeviceFound() {
        goOn();
    }

    public void onCaseClosed() {
        goOn();
    }

    private void goOn() {
        if (isAdded() && !isStateSaved()) {
            replaceFragment(UpgradeProgressFragment.newInstance(getDeviceType()));
        }
    }
}
