package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.R;

/**
 * The music centre's page while the watch is nearby: it hosts the watch's music list
 * (WearMusicListFragment) and the pages the list opens (showPage), one at a time, each going back
 * to the one before.
 */
public class ConnectedMusicFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout host = new FrameLayout(inflater.getContext());
        host.setId(R.id.music_host_container);
        return host;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.music_host_container, new WearMusicListFragment()).commit();
        }
        // Back goes through this page's own pages first.
        getParentFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commitAllowingStateLoss();
    }

    /** Shows a new page of the given class over the current one. */
    public void showPage(Class<? extends Fragment> page) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.music_host_container, page, null)
                .addToBackStack(page.getName())
                .commit();
    }
}
