/*
 * Shows the user's saved settings backup as one page of the setup ViewPager and lets the user
 * restore it or step back. When the view is created it fetches the backup with BackupRequestBean.
 * The reply selects one of four exclusive states (loading, retry, empty, backup found), and each
 * state also sets the confirm button's label and enabled look. A parsed backup is kept in
 * mSettingsInfo, which decides whether confirm passes it to the host activity and advances or goes
 * back.
 */
package com.torsazo.wear.companion.setup.settings.backup;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.torsazo.companion.R;
import com.torsazo.wear.companion.setup.qr.ScanQrActivity;
import com.torsazo.wear.companion.setup.settings.SettingsFragment;
import com.torsazo.wear.settings.SettingsInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.core.GsonUtils;
import app.core.RequestHelper;
import app.core.AccountSettings;
import app.core.LogoutRequestFactory;

public class RestoreBackupFragment extends Fragment implements View.OnClickListener {
    private View mLoadingView;
    private View mRetryView;
    private TextView mEmptyTv;
    private View mBackupView;
    private TextView mDeviceNameTv;
    private TextView mTimeTv;
    private Button mConfirmBtn;
    /**
     * Set only from a reply whose inner setting string GsonUtils parses. A non-null value makes
     * the confirm button restore and continue.
     */
    private SettingsInfo mSettingsInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restore_backup, null);
        view.setAlpha(0.3f);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingView = view.findViewById(R.id.loading_layout);
        mRetryView = view.findViewById(R.id.retry_layout);
        mEmptyTv = (TextView) view.findViewById(R.id.empty_tv);
        mBackupView = view.findViewById(R.id.backup_layout);
        mDeviceNameTv = (TextView) view.findViewById(R.id.device_name);
        mTimeTv = (TextView) view.findViewById(R.id.backup_time);
        mConfirmBtn = (Button) view.findViewById(R.id.confirm_btn);

        TextView retryTv = (TextView) view.findViewById(R.id.retry_tv);
        retryTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mRetryView.setOnClickListener(this);

        mConfirmBtn.setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);
        // Disabled until a reply arrives; showLoadingView disables it again on every retry.
        changeConfirmBtn(false);
        loadBackup();
    }

    private void changeConfirmBtn(boolean canTouch) {
        mConfirmBtn.setEnabled(canTouch);
        if (canTouch) {
            mConfirmBtn.setBackground(getResources().getDrawable(R.drawable.wearable_common_btn_bg));
        } else {
            mConfirmBtn.setBackground(getResources().getDrawable(R.drawable.solid_gray_rect_oval_btn_bg_normal));
        }
    }

    private void loadBackup() {
        showLoadingView();
        BackupRequestBean requestBean = new BackupRequestBean();
        // The session id comes from AccountSettings, and BackupRequestBean appends it to the query
        // string.
        requestBean.setSessionId(AccountSettings.getInstance(getActivity()).getSessionId());
        RequestHelper.ResponseListener<BackupResponseBean> listener =
                new RequestHelper.ResponseListener<BackupResponseBean>() {
                    @Override
                    public void onResponse(BackupResponseBean responseBean, boolean changed) {
                        // A reply is ignored unless changed is true and the fragment is visible,
                        // so a reply that arrives after the page is hidden leaves its views alone.
                        if (changed && isVisible()) {
                            // A reply with no result is treated as a failed fetch and shows retry.
                            // A result without a settings string counts as no backup and shows
                            // empty.
                            if (responseBean.result != null) {
                                if (responseBean.result.setting != null && !TextUtils.isEmpty(responseBean.result.setting.setting)) {
                                    // The inner setting field is JSON text. If GsonUtils returns
                                    // null for it, the page shows the empty state instead of the
                                    // backup.
                                    mSettingsInfo = GsonUtils.fromJson(responseBean.result.setting.setting, SettingsInfo.class);
                                    if (mSettingsInfo != null) {
                                        showBackupView(mSettingsInfo);
                                    } else {
                                        showEmptyView();
                                    }
                                } else {
                                    showEmptyView();
                                }
                            } else {
                                showRetryView();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error, boolean changed) {
                        if (changed && isVisible()) {
                            showRetryView();
                        }
                    }
                };
        // The page leaves the loading state only through the listener above, on a response or an
        // error.
        LogoutRequestFactory.request(getActivity(), requestBean, listener);
    }

    private void showLoadingView() {
        changeConfirmBtn(false);
        mConfirmBtn.setText(getString(R.string.backup_btn_confirm));
        mLoadingView.setVisibility(View.VISIBLE);
        mRetryView.setVisibility(View.GONE);
        mEmptyTv.setVisibility(View.GONE);
        mBackupView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        changeConfirmBtn(true);
        mConfirmBtn.setText(getString(R.string.backup_btn_back));
        mLoadingView.setVisibility(View.GONE);
        mRetryView.setVisibility(View.GONE);
        mEmptyTv.setVisibility(View.VISIBLE);
        mBackupView.setVisibility(View.GONE);
    }

    private void showRetryView() {
        changeConfirmBtn(true);
        mConfirmBtn.setText(getString(R.string.backup_btn_back));
        mLoadingView.setVisibility(View.GONE);
        mRetryView.setVisibility(View.VISIBLE);
        mEmptyTv.setVisibility(View.GONE);
        mBackupView.setVisibility(View.GONE);
    }

    /**
     * This is the only state that enables confirm with the confirm label. The empty and retry
     * states relabel the button as back.
     */
    private void showBackupView(SettingsInfo settingsInfo) {
        changeConfirmBtn(true);
        mConfirmBtn.setText(getString(R.string.backup_btn_confirm));
        mLoadingView.setVisibility(View.GONE);
        mRetryView.setVisibility(View.GONE);
        mEmptyTv.setVisibility(View.GONE);
        mBackupView.setVisibility(View.VISIBLE);
        mDeviceNameTv.setText(settingsInfo.deviceName);
        mTimeTv.setText(formatTime(settingsInfo));
    }

    /**
     * Formats the backup time, using the backup's own date format if it has one,
     * otherwise the default one from resources.
     */
    private String formatTime(SettingsInfo settingsInfo) {
        String dateformat;
        if (!TextUtils.isEmpty(settingsInfo.dateFormat)) {
            dateformat = settingsInfo.dateFormat;
        } else {
            dateformat = getString(R.string.backup_time_date_format);
        }
        SimpleDateFormat formatter = new SimpleDateFormat(dateformat);
        // time is read as milliseconds since the epoch, as Date(long) expects.
        Date date = new Date(settingsInfo.time);
        return getString(R.string.backup_time) + formatter.format(date);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            back();
        } else if (id == R.id.confirm_btn) {
            // When no backup was parsed, the button is labelled back and returns to the previous
            // page. Otherwise the cast requires the host activity to be ScanQrActivity.
            if (mSettingsInfo != null) {
                ((ScanQrActivity) getActivity()).setSettingsInfo(mSettingsInfo);
                next();
            } else {
                back();
            }
        } else if (id == R.id.retry_layout) {
            loadBackup();
        }
    }

    private void next() {
        // The cast requires this page to sit inside SettingsFragment, whose ViewPager holds the
        // setup pages in order.
        SettingsFragment parentFragment = (SettingsFragment) getParentFragment();
        ViewPager viewPager = parentFragment.getViewPager();
        int currentItem = viewPager.getCurrentItem();
        viewPager.setCurrentItem(currentItem + 1, true);
    }

    private void back() {
        SettingsFragment parentFragment = (SettingsFragment) getParentFragment();
        ViewPager viewPager = parentFragment.getViewPager();

        int currentItem = viewPager.getCurrentItem();
        // For example, from page 3 the pager animates to page 2.
        int backItem = currentItem - 1;
        viewPager.setCurrentItem(backItem, true);

        SettingsFragment.FragmentAdapter adapter = parentFragment.getFragmentAdapter();
        List<Fragment> oldList = adapter.getData();
        // Drops this page and every later page from the adapter's list. With five pages and
        // current 3, it removes index 4 and then 3, leaving 0 to 2. Walking from the end keeps the
        // remaining indices valid while removing.
        for (int i = oldList.size() - 1; i >= currentItem; i--) {
            oldList.remove(i);
        }
        adapter.setData(oldList);
        // Selects backItem again, without animation, after the adapter's list has shrunk, so the
        // pager stays on the previous page.
        viewPager.setCurrentItem(backItem);
    }
}
