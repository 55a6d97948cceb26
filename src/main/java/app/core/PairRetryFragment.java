/*
 * Retry page of the recorder pairing flow, reusing the shared step layout with its own title and
 * button label.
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

/**
 * Shown when no recorder was found; "try again" goes back to the hint step.
 */
public class PairRetryFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recorder_pair_step, container, false);
        ((TextView) root.findViewById(R.id.recorder_pair_title)).setText(R.string.no_device_found);
        Button retry = root.findViewById(R.id.recorder_pair_action);
        retry.setText(R.string.try_again);
        // Pops the top entry of the parent manager's back stack; the page beneath it resumes, and
        // if that is the hint page, its onResume starts a new scan.
        retry.setOnClickListener(v -> getParentFragmentManager().popBackStack());
        return root;
    }
}
