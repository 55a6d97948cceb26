/*
 * Shows the installed earbud version and a finish button. The device type is passed in through the
 * arguments, the layout is inflated, and the texts are then filled in. The version is read from
 * the host activity and formatted with version_format.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.companion.R;

/**
 * The firmware update screen's first page when there is nothing newer to install: the version the
 * earbuds have, and a button that closes the screen.
 */
public class OtaStartFragment extends BaseOtaFragment {

    /**
     * The type is kept in the arguments Bundle under "type", so it survives when the fragment is
     * recreated.
     */
    public static OtaStartFragment newInstance(int type) {
        OtaStartFragment fragment = new OtaStartFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ticpod4_ota_start, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class's view setup runs first, before the texts below are set.
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.ticpod4_start_title)).setText(OtaStrings.ota_title);
        ((TextView) view.findViewById(R.id.ticpod4_start_version)).setText(
                getString(OtaStrings.version_format, getOtaActivity().getStoredVersionKey()));
        // Tapping finish closes the hosting update activity, ending the whole screen and not just
        // this page.
        TextView finish = view.findViewById(R.id.ticpod4_start_finish);
        finish.setText(OtaStrings.finish);
        finish.setOnClickListener(v -> getOtaActivity().finish());
    }
}
