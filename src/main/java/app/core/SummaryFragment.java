package app.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.R;
import com.torsazo.companion.proto.SoundProto;

/**
 * The summary tab of a recording's detail screen: its keywords and the opening passage of its
 * transcript, from the SoundFile in the "file" argument.
 */
public class SummaryFragment extends Fragment {

    public SoundProto.SoundFile soundFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            soundFile = (SoundProto.SoundFile) getArguments().getSerializable("file");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView summary = new TextView(inflater.getContext());
        int padding = DensityUtils.dp2px(inflater.getContext(), 16);
        summary.setPadding(padding, padding, padding, padding);
        if (soundFile == null || TextUtils.isEmpty(soundFile.getFirstParagraph())) {
            summary.setText(R.string.recorder_summary_empty);
        } else if (soundFile.getKeywordsCount() > 0) {
            summary.setText(TextUtils.join(" · ", soundFile.getKeywordsList()) + "\n\n" + soundFile.getFirstParagraph());
        } else {
            summary.setText(soundFile.getFirstParagraph());
        }
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(summary);
        return scroll;
    }
}
