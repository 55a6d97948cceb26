/*
 * First page of the recorder pairing flow: it inflates the shared step layout, sets its own title
 * and button label, and hands the button tap to the hosting BlePairActivity, which moves the flow
 * on to the hint page.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.BlePairActivity;

/**
 * First pairing step: asks to pair the recorder first; "next" goes on to the hint step.
 */
public class PairGuideFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recorder_pair_step, container, false);
        ((TextView) root.findViewById(R.id.recorder_pair_title)).setText(R.string.triton_pair_first);
        Button next = root.findViewById(R.id.recorder_pair_action);
        next.setText(R.string.next);
        // The cast assumes BlePairActivity hosts this fragment; any other host would throw
        // ClassCastException on tap.
        next.setOnClickListener(v -> ((BlePairActivity) requireActivity()).showPairHint());
        return root;
    }
}
