package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.R;

/**
 * The music centre's page while the watch is nearby: the watch's music list. The list's
 * content comes from WearMusicListFragment, which is not in the build yet; until then the page
 * shows the list's empty state.
 */
public class ConnectedMusicFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_fragment_wear_music_list, container, false);
    }
}
