package com.torsazo.assistant.ui.main.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.torsazo.assistant.mcu.LiteComponent;
import com.torsazo.assistant.ui.main.MainActivity;
import com.torsazo.companion.view.McuDeviceWatchCardView;

/**
 * The bound lite watch's card on the multi-device host: its name; a tap opens the watch's home.
 */
public class LiteCardFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        McuDeviceWatchCardView card = new McuDeviceWatchCardView(requireContext(), null);
        card.setOnClickListener(v -> MainActivity.start(requireContext()));
        return card;
    }

    /** The card stays while the host shows; a watch paired again meanwhile shows its own name. */
    @Override
    public void onResume() {
        super.onResume();
        ((McuDeviceWatchCardView) requireView()).setDeviceName(LiteComponent.getInstance().getName());
    }
}
