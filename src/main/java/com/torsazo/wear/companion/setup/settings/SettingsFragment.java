/*
 * Hosts the setup flow as a pager of child fragments that starts with PairSuccessFragment alone.
 * Child pages rebuild the flow by editing the list behind getFragmentAdapter and then moving
 * getViewPager. Page selection updates the title and dims the pages that are not selected. Between
 * onCreate and onDestroy it listens for peer changes. A disconnect before setSyncDone drops the
 * connection and offers a retry that returns to the view finder. exitSettings confirms, sends a
 * reset message to the watch and returns the same way.
 */
package com.torsazo.wear.companion.setup.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.R;
import com.torsazo.companion.view.CustomViewPager;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.companion.setup.qr.ScanQrActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.ConfirmDialog;
import app.core.Logger2;
import app.core.NodeApi;
import app.core.Node;
import app.core.WearApis;

public class SettingsFragment extends Fragment implements NodeApi.PeerListener {
    private static final String TAG = "SettingsFragment";
    private FragmentAdapter mPagerAdapter;
    private TextView mTitleTv;
    private CustomViewPager mViewPager;
    /**
     * After setData this is the adapter's list itself, so child edits through getData change this
     * list too.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Kept so that repeated disconnects reuse the dialog already showing instead of stacking a new
     * one.
     */
    private ConfirmDialog mDisConnectDialog;
    /**
     * Once true, disconnect events are ignored. Nothing shown here sets it back to false.
     */
    private boolean mSyncDone = false;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, null);
    }

    private void initView(View view) {
        mTitleTv = (TextView) view.findViewById(R.id.title);
        // Added first so page 0 is always the pair-success page, which clearFragmentList keeps.
        mFragmentList.add(new PairSuccessFragment());
        mViewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        mPagerAdapter = new FragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new MyPagerChangeListener());
        // Keeps up to seven pages on each side alive, which covers the longest flow here (six
        // pages). That way setItemAlpha finds a view for every page.
        mViewPager.setOffscreenPageLimit(7);
        mViewPager.setScanScroll(false);

        // Set after the adapter is attached so the pager is notified and shows page 0.
        mPagerAdapter.setData(mFragmentList);
        startAnimation();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so each fragment instance adds exactly one
        // listener.
        WearApis.NODE_API.addListener(TorsazoClient.getInstance(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WearApis.NODE_API.removeListener(TorsazoClient.getInstance(), this);
    }

    @Override
    public void onPeerConnected(Node peer) {

    }

    @Override
    public void onPeerDisconnected(Node peer) {
        Logger2.info(TAG, "onPeerDisconnected(), syncDone = " + mSyncDone);
        // Ignored once setup has synced, or while this fragment is not visible.
        if (mSyncDone || !isVisible()) {
            return;
        }
        // The connection is dropped on every handled disconnect, even when a dialog is already up.
        WearApis.CONNECTION_API.disconnect(TorsazoClient.getInstance());
        if (mDisConnectDialog != null && mDisConnectDialog.isShowing()) {
            return;
        }
        mDisConnectDialog = new ConfirmDialog(getActivity());
        mDisConnectDialog.setTitleAndContentRes(R.string.bluetooth_disconnect_title,
                R.string.bluetooth_disconnect_content);
        mDisConnectDialog.setSubmitText(getString(R.string.pair_retry));
        mDisConnectDialog.setListener(new ConfirmDialog.DialogActionListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSubmit() {
                mDisConnectDialog.dismiss();
                ScanQrActivity activity = (ScanQrActivity) getActivity();
                // Retry leaves the settings flow and goes to the activity's view-finder fragment.
                activity.switchFragmentByKey("key_view_finder");
            }
        });
        mDisConnectDialog.show();
    }

    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setItemAlpha(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    // Highlights the selected page and dims the others.
    private void setItemAlpha(int position) {
        // The title follows the page: page 0 is the pairing result, and any later page is the
        // watch setup.
        if (position == 0) {
            mTitleTv.setText(R.string.pair_success_title);
        } else {
            mTitleTv.setText(R.string.set_up_watch_title);
        }
        int count = mPagerAdapter.getCount();
        // For example, with position 2 of 5 pages, page 2 gets alpha 1 and pages 0, 1, 3 and 4 get
        // 0.3. Pages whose view is not yet created are skipped and keep their current alpha.
        for (int i = 0; i < count; i++) {
            View view = mPagerAdapter.getItem(i).getView();
            if (view != null) {
                if (i == position) {
                    view.setAlpha(1f);
                } else {
                    view.setAlpha(0.3f);
                }
            }
        }
    }

    public static class FragmentAdapter extends FragmentPagerAdapter {
        List<Fragment> mList = new ArrayList<>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating a new one, so each page keeps its
            // own fragment object.
            return mList.get(position);
        }

        // Forces the pager to rebind pages whenever the data changes.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public List<Fragment> getData() {
            // Returns the live list, not a copy. Callers that edit it must call setData to notify
            // the pager.
            return mList;
        }

        public void setData(List<Fragment> fragmentList) {
            // Replaces the reference before notifying, so getCount and getItem already see the new
            // list.
            mList = fragmentList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }

    private void startAnimation() {
        mTitleTv.setAlpha(0f);
        // The title fades in from transparent over 600 ms while the pager plays the slide-in
        // animation.
        mTitleTv.animate().alpha(1f).setDuration(600).start();
        mViewPager.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in2));
    }

    /**
     * Called from the pair-success back button. Confirming sends "/setup/msg_reset" with payload
     * "default" to the watch and then returns to the view finder. Cancel only closes the dialog.
     */
    public void exitSettings() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), true);
        dialog.setContent(getResources().getString(R.string.reset_watch_title),
                getResources().getString(R.string.reset_watch_content));
        dialog.setButtons(getResources().getString(R.string.reset_watch_cancel),
                getResources().getString(R.string.reset_watch_confirm));
        dialog.setListener(new ConfirmDialog.DialogActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onSubmit() {
                dialog.dismiss();
                TransmitionClient.getInstance().sendMessage("/setup/msg_reset", "default");
                ScanQrActivity activity = (ScanQrActivity) getActivity();
                activity.switchFragmentByKey("key_view_finder");
            }
        });
        dialog.show();
    }

    public FragmentAdapter getFragmentAdapter() {
        return mPagerAdapter;
    }

    public CustomViewPager getViewPager() {
        return mViewPager;
    }

    public void setSyncDone(){
        // One-way switch that stops the disconnect dialog for the rest of this fragment's life.
        mSyncDone = true;
    }
}
