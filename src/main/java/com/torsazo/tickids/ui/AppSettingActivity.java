/*
 * Shows and edits two switches, access and data upload, for one app picked by uid from a list
 * handed in through the launching Intent. onCreate reads the extras, finds the views and fills the
 * switches from the matching list entry, then sets up the view model. It binds the switch
 * listeners only after that, so the initial setChecked calls never start an upload. Each later
 * toggle writes the new value into the shared list entry and sends the whole list through the view
 * model. On back, the edited list is returned to the caller as the activity result.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.data.bean.ApplicationBean;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.AppManagementProto;

import java.util.ArrayList;

import app.core.AppManagementViewModel;
import app.core.Logger2;
import app.core.LayoutIds3;
import app.core.ResIcons;
import app.core.ResourceIds5;
import app.core.SimpleSubscriber;
import app.core.StringIds2;

public class AppSettingActivity extends BaseActivity2 {

    private static final String TAG = "AppSettingActivity";

    /**
     * Its text is built from pageName; it is hidden together with the extras for the gallery uid.
     */
    public TextView accessLabel;
    public LinearLayout accessLayout;
    public TextView accessHint;

    public TextView galleryHint;

    /**
     * Shown only while access is on, except for the gallery uid, where loadAppState forces it
     * visible.
     */
    public LinearLayout panelLayout;

    public Switch accessSwitch;

    public Switch dataUploadSwitch;

    /**
     * Copies of the two switch states; updateControlList copies these fields into the list entry,
     * so each must be set before that call.
     */
    public boolean access;

    public boolean dataUpload;

    public AppManagementViewModel settingViewModel;

    public DeviceInfo deviceInfo;

    /**
     * Read from the "uid" extra and compared with each entry's uniqueId to pick the app this
     * screen edits; it also selects the per-uid branches.
     */
    public String appUid;

    /**
     * Received under the "ARRAYLIST" key inside the "BUNDLE" extra; its entries are edited in
     * place, and the same list object is handed back in onBackPressed.
     */
    public ArrayList<ApplicationBean> controlList;

    public LinearLayout extrasLayout;

    public View divider;

    /**
     * Taken from the "pageName" extra; used as the title and inserted into the switch label and
     * hint strings.
     */
    public String pageName;

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_application_settings;
    }

    /**
     * Must run before any upload, because uploadAppSettings calls settingViewModel; onCreate runs
     * it before binding the listeners that trigger uploads.
     */
    public final void initData() {
        ViewModelProvider mViewModelProvider = ViewModelProviders.of(this);
        settingViewModel = mViewModelProvider.get(AppManagementViewModel.class);
        settingViewModel.setKidsId(deviceInfo.kidsId);
    }

    public final void initView() {
        accessLabel = findViewById(ResourceIds5.access_label);
        accessHint = findViewById(ResourceIds5.id_hint);
        galleryHint = findViewById(ResourceIds5.gallery_hint);

        accessSwitch = findViewById(ResourceIds5.access_switch);
        dataUploadSwitch = findViewById(ResourceIds5.data_upload_switch);

        accessLayout = findViewById(ResourceIds5.id_linear);
        extrasLayout = findViewById(ResourceIds5.id_return);
        panelLayout = findViewById(ResourceIds5.panel_layout);
        divider = findViewById(ResourceIds5.base_divider);

        // With an empty or missing list, loadAppState is skipped, so the switches keep their
        // layout defaults and none of the per-uid visibility rules apply.
        if (controlList == null || controlList.size() == 0) {
            return;
        }

        loadAppState();
    }

    /**
     * Copies the matching entry's flags into the fields and switches, then applies per-uid
     * visibility. If several entries share the uid, the last one wins; if none matches, the fields
     * stay false and the switch block below still runs.
     */
    public final void loadAppState() {
        for (ApplicationBean item : controlList) {
            if (item.uniqueId.equals(appUid)) {
                boolean localAccess = item.switchX.access;
                boolean localUploadAction = item.switchX.dataUpload;
                access = localAccess;
                // Panel visibility follows access: on shows it, off hides it.
                if (localAccess) {
                    setPanelVisible(true);
                } else {
                    setPanelVisible(false);
                }
                dataUpload = localUploadAction;
                accessSwitch.setChecked(access);
                dataUploadSwitch.setChecked(dataUpload);
                accessLabel.setText(getString(StringIds2.app_access_switch_title, pageName));
                accessHint.setText(getString(StringIds2.app_access_switch_hint, pageName));
            }
        }

        // Built-in apps only show part of the settings
        switch (appUid) {
            // For the gallery the panel is forced visible even when access is off, and the hint
            // set in the loop is replaced by the upload hint, so this block must run after the
            // loop.
            case "com.torsazo.tickids.gallery":
                setExtrasVisible(false);
                setPanelVisible(true);
                accessHint.setText(getString(StringIds2.upload_state_hint));
                galleryHint.setText(getString(StringIds2.gallery_hint));
                break;
            // These two uids hide the access row and its hint. The default branch shows them
            // explicitly, and the gallery branch leaves them as the layout has them.
            case "com.torsazo.tickids.dialer":
                setAccessVisible(false);
                break;
            case "com.tencent.qqlite":
                setAccessVisible(false);
                break;
            default:
                setAccessVisible(true);
                break;
        }
    }

    /**
     * Update App Status
     */
    public final void updateControlList() {
        // Every uid writes back to the list. The dialer and qqlite write only access, and every
        // other uid, including the gallery, writes both access and dataUpload.
        if (appUid.equals("com.torsazo.tickids.dialer")) {
            // Entries are changed in place, and controlList is the same object onBackPressed
            // returns, so the caller sees these values whatever the upload result.
            for (ApplicationBean bean : controlList) {
                if ("com.torsazo.tickids.dialer".equals(bean.uniqueId)) {
                    bean.switchX.access = access;
                }
            }
        } else if (appUid.equals("com.torsazo.tickids.gallery")) {
            for (ApplicationBean bean : controlList) {
                if ("com.torsazo.tickids.gallery".equals(bean.uniqueId)) {
                    bean.switchX.access = access;
                    bean.switchX.dataUpload = dataUpload;
                }
            }
        } else if (appUid.equals("com.tencent.qqlite")) {
            for (ApplicationBean bean : controlList) {
                if ("com.tencent.qqlite".equals(bean.uniqueId)) {
                    bean.switchX.access = access;
                }
            }
        } else if(appUid.equals("com.migu.wear")) {
            for (ApplicationBean bean : controlList) {
                if ("com.migu.wear".equals(bean.uniqueId)) {
                    bean.switchX.access = access;
                    bean.switchX.dataUpload = dataUpload;
                }
            }
        } else if(appUid.equals("com.palmzen.jimmywatchenglish")) {
            for (ApplicationBean bean : controlList) {
                if ("com.palmzen.jimmywatchenglish".equals(bean.uniqueId)) {
                    bean.switchX.access = access;
                    bean.switchX.dataUpload = dataUpload;
                }
            }
        } else if(appUid.equals("fm.qingting.wear")) {
            for (ApplicationBean bean : controlList) {
                if ("fm.qingting.wear".equals(bean.uniqueId)) {
                    bean.switchX.access = access;
                    bean.switchX.dataUpload = dataUpload;
                }
            }
        } else if(appUid.equals("com.appshare.android.ilisten.watch")) {
            for (ApplicationBean bean : controlList) {
                if ("com.appshare.android.ilisten.watch".equals(bean.uniqueId)) {
                    bean.switchX.access = access;
                    bean.switchX.dataUpload = dataUpload;
                }
            }
        } else if (appUid.equals("com.team108.xiaodupi")) {
            for (ApplicationBean bean : controlList) {
                if ("com.team108.xiaodupi".equals(bean.uniqueId)) {
                    bean.switchX.access = access;
                    bean.switchX.dataUpload = dataUpload;
                }
            }
        } else {
            for (ApplicationBean bean : controlList) {
                if (appUid.equals(bean.uniqueId)) {
                    bean.switchX.access = access;
                    bean.switchX.dataUpload = dataUpload;
                }
            }
        }
        // Sends the whole list, not just the edited entry, so every app's current flags are sent
        // again on each toggle.
        uploadAppSettings();
    }

    /**
     * Called last in onCreate; binding earlier would let loadAppState's setChecked calls reach
     * updateControlList before settingViewModel is set.
     */
    public final void bindSwitchListeners() {
        accessSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                accessSwitch.setChecked(checked);
                // Stored before updateControlList, which copies this field into the list.
                access = checked;
                updateControlList();
                // Turning access off hides the panel for every uid, including the gallery, whose
                // panel was forced visible on load.
                if (access) {
                    setPanelVisible(true);
                } else {
                    setPanelVisible(false);
                }
            }
        });
        dataUploadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                dataUploadSwitch.setChecked(checked);
                dataUpload = checked;
                updateControlList();
            }
        });
    }

    /**
     * Shows or hides the extras block, the access label and the divider together; only the gallery
     * branch calls it, with false.
     */
    public final void setExtrasVisible(boolean visiable) {
        if (visiable) {
            extrasLayout.setVisibility(View.VISIBLE);
            accessLabel.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            extrasLayout.setVisibility(View.GONE);
            accessLabel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden panel still takes its space in the layout,
     * unlike the other two visibility helpers.
     */
    public final void setPanelVisible(boolean visiable) {
        if (visiable) {
            panelLayout.setVisibility(View.VISIBLE);
        } else {
            panelLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Toggles the access row and its hint text as one unit.
     */
    public final void setAccessVisible(boolean visiable) {
        if (visiable) {
            accessLayout.setVisibility(View.VISIBLE);
            accessHint.setVisibility(View.VISIBLE);
        } else {
            accessLayout.setVisibility(View.GONE);
            accessHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Hand the edited list back to the caller
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        // Uses the same "BUNDLE" and "ARRAYLIST" keys that onCreate reads; 1010 is the result code
        // the caller has to check.
        bd.putSerializable("ARRAYLIST", controlList);
        Logger2.logFormat(TAG, "onBackPressed===mControlList：%s", controlList);
        intent.putExtra("BUNDLE", bd);
        // setResult must come before super.onBackPressed, which finishes the activity.
        setResult(1010, intent);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setNavigationIcon(ResIcons.ic_back);
        Intent intent = getIntent();
        // Supplies the kidsId used by the view model and by every upload request.
        deviceInfo = intent.getParcelableExtra("device_info");
        pageName = intent.getStringExtra("pageName");
        setTitle(pageName);
        appUid = intent.getStringExtra("uid");
        Bundle bundle = intent.getBundleExtra("BUNDLE");
        // The caller must supply the "BUNDLE" extra holding an "ARRAYLIST" entry; both are used
        // directly here and in the log below.
        controlList = (ArrayList<ApplicationBean>) bundle.getSerializable("ARRAYLIST");
        Logger2.log(TAG, "mAppUid --->" + appUid);
        Logger2.log(TAG, "mControlList --->" + controlList.toString());
        // Views must exist before loadAppState, which initView runs; the listeners come last so
        // that loading does not upload.
        initView();
        initData();
        bindSwitchListeners();
    }

    /**
     * Builds one request with the kids id and one Application per list entry, each carrying its
     * flags under "access" and "data_upload"; for example, a three-entry list yields three
     * Applications.
     */
    public final void uploadAppSettings() {
        // An empty or missing list sends nothing.
        if (controlList == null || controlList.size() == 0) {
            return;
        }
        AppManagementProto.AppManagementReq.Builder req = AppManagementProto.AppManagementReq.newBuilder()
                .setKidsId(deviceInfo.kidsId);
        for (int i = 0; i < controlList.size(); i++) {
            ApplicationBean appItem = controlList.get(i);
            AppManagementProto.Application pbApp = AppManagementProto.Application.newBuilder()
                    .setUniqueId(appItem.uniqueId)
                    .putSwitch("access", appItem.switchX.access)
                    .putSwitch("data_upload", appItem.switchX.dataUpload)
                    .build();
            req.addApplications(pbApp);
        }
        // The reply is only logged; the list already holds the new values whatever the server
        // returns.
        settingViewModel.updateApplications(req.build()).subscribe(
                new SimpleSubscriber<AppManagementProto.AppManagementResp>() {
            @Override
            public void onCompleted() {
                Logger2.logFormat(TAG, "onCompleted:%s", controlList.toString());
            }

            @Override
            public void onError(Throwable t) {
                Logger2.logError(TAG, "get daily list error", t);
            }

            @Override
            public void onNext(AppManagementProto.AppManagementResp resp) {
                Logger2.log(TAG, "onNext --->" + resp.toString());
            }
        });
    }
}
