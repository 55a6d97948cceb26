/*
 * Shows an access and upload status line for eight watch apps on the device passed in the
 * "device_info" extra. onCreate wires the rows and status views, then initData sets up
 * AppManagementViewModel with the device's kidsId and subscribes to getApplications. Each returned
 * application becomes an ApplicationBean holding its "access" and "data_upload" switches; the
 * beans are stored in appBeans and rendered by bindSwitchStates. Tapping a row starts
 * AppSettingActivity for a result with the package id, display name and appBeans; a result with
 * code 1010 replaces appBeans and renders the list again.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.data.bean.ApplicationBean;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.AppManagementProto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.AppManagementViewModel;
import app.core.LayoutIds3;
import app.core.Logger2;
import app.core.ResIcons;
import app.core.ResourceIds5;
import app.core.SimpleSubscriber;
import app.core.StringIds2;

public class AppControlActivity extends BaseActivity2 implements View.OnClickListener {


    /**
     * There is one status line per app row, each filled by bindSwitchStates from the matching
     * package id.
     */
    public TextView dialerStatus, galleryStatus, qqStatus, miguStatus, englishStatus, qingtingStatus, ilistenStatus, xiaodupiStatus;

    public AppManagementViewModel appViewModel;

    public DeviceInfo deviceInfo;
    /**
     * applications holds the latest server list, and appBeans is the converted form that is shown
     * and sent to AppSettingActivity.
     */
    public List<AppManagementProto.Application> applications = new ArrayList<>();
    public List<ApplicationBean> appBeans = new ArrayList<>();

    /**
     * This container is the same view as the xiaodupi row; bindSwitchStates makes it visible only
     * when that package id appears in the list.
     */
    public LinearLayout xiaodupiContainer;

    /**
     * Scratch values reused on each bindSwitchStates iteration; afterwards they hold the switches
     * of the last bean processed.
     */
    public Boolean accessEnabled, dataUploadEnabled;
    /**
     * startValue is the request code given to startActivityForResult and checked in
     * onActivityResult.
     */
    public final int startValue = 1;

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_app_control;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code startValue (1) that come back with result code 1010 are
        // used, so other results leave the page unchanged, such as one returned on back. The
        // "BUNDLE" / "ARRAYLIST" layout matches what openAppSettings sends.
        if (requestCode == startValue && resultCode == 1010) {
            Bundle bundle = data.getBundleExtra("BUNDLE");
            appBeans = (ArrayList<ApplicationBean>) bundle.getSerializable("ARRAYLIST");
            Logger2.debugFormat("AppControlActivity", "onActivityResult===mAppList：%s", appBeans);
            bindSwitchStates(appBeans);

        }
    }

    public final void initData() {
        appViewModel = ViewModelProviders.of(this).get(AppManagementViewModel.class);
        // The kids id is set before loadApplications subscribes, so the request targets this
        // device.
        appViewModel.setKidsId(deviceInfo.kidsId);

        loadApplications();
    }

    public final void loadApplications() {
        appViewModel.getApplications().subscribe(new SimpleSubscriber<AppManagementProto.AppManagementResp>() {
            @Override
            public void onCompleted() {
                Logger2.info("AppControlActivity", "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger2.error("AppControlActivity", "get daily list error", e);
            }

            @Override
            public void onNext(AppManagementProto.AppManagementResp resp) {

                // A non-zero error code ends the callback with no log and no change to the UI.
                if (resp.getErrCode() != 0) {
                    return;
                }
                Logger2.debugFormat("AppControlActivity", "onNext --->%s", resp.toString());
                applications = resp.getApplicationsList();

                if (applications == null) return;
                Logger2.debug("AppControlActivity", "onNext --->" + "mApplicationsList --->" + applications.toString());
                for (AppManagementProto.Application application : applications) {
                    ApplicationBean bean = new ApplicationBean();
                    ApplicationBean.SwitchBean mSwitchBean = new ApplicationBean.SwitchBean();
                    bean.uniqueId = application.getUniqueId();
                    // A missing "access" or "data_upload" key leaves that SwitchBean field at the
                    // value it was created with.
                    Map<String, Boolean> switchMap = application.getSwitchMap();
                    if (switchMap.containsKey("access")) {
                        mSwitchBean.access = switchMap.get("access");

                    }
                    if (switchMap.containsKey("data_upload")) {
                        mSwitchBean.dataUpload = switchMap.get("data_upload");

                    }
                    bean.switchX = mSwitchBean;
                    appBeans.add(bean);
                }
                // The list is rendered in full after every bean has been added.
                bindSwitchStates(appBeans);

            }
        });
    }

    public final void initView() {
        ((findViewById(ResourceIds5.dialer_item))).setOnClickListener(this);
        ((findViewById(ResourceIds5.gallery_item))).setOnClickListener(this);
        ((findViewById(ResourceIds5.qq_item))).setOnClickListener(this);
        ((findViewById(ResourceIds5.migu_item))).setOnClickListener(this);
        ((findViewById(ResourceIds5.english_item))).setOnClickListener(this);
        ((findViewById(ResourceIds5.qingting_item))).setOnClickListener(this);
        ((findViewById(ResourceIds5.ilisten_item))).setOnClickListener(this);
        ((findViewById(ResourceIds5.xiaodupi_item))).setOnClickListener(this);
        xiaodupiContainer = findViewById(ResourceIds5.xiaodupi_item);

        dialerStatus = (TextView) findViewById(ResourceIds5.dialer_status);
        galleryStatus = (TextView) findViewById(ResourceIds5.gallery_status);
        qqStatus = (TextView) findViewById(ResourceIds5.qq_status);
        miguStatus = (TextView) findViewById(ResourceIds5.migu_status);
        englishStatus = (TextView) findViewById(ResourceIds5.english_status);
        qingtingStatus = (TextView) findViewById(ResourceIds5.qingting_status);
        ilistenStatus = (TextView) findViewById(ResourceIds5.ilisten_status);
        xiaodupiStatus = (TextView) findViewById(ResourceIds5.xiaodupi_status);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceInfo = getIntent().getParcelableExtra("device_info");
        mToolbar.setNavigationIcon(ResIcons.ic_back);
        setTitle(getString(StringIds2.app_control_title));
        initView();
        initData();

    }

    @Override
    public void onClick(View view) {
        // Each row id maps to a fixed package id and a localized display name, which are passed to
        // openAppSettings.
        final int id = view.getId();
        if (id == ResourceIds5.dialer_item) {
            openAppSettings("com.torsazo.tickids.dialer", getString(StringIds2.app_dialer));
        } else if (id == ResourceIds5.gallery_item) {
            openAppSettings("com.torsazo.tickids.gallery", getString(StringIds2.app_gallery));
        } else if (id == ResourceIds5.qq_item) {
            openAppSettings("com.tencent.qqlite", getString(StringIds2.app_qq));
        } else if (id == ResourceIds5.migu_item) {
            openAppSettings("com.migu.wear", getString(StringIds2.app_migu));
        } else if (id == ResourceIds5.english_item) {
            openAppSettings("com.palmzen.jimmywatchenglish", getString(StringIds2.app_english));
        } else if (id == ResourceIds5.qingting_item) {
            openAppSettings("fm.qingting.wear", getString(StringIds2.app_qingting));
        } else if (id == ResourceIds5.ilisten_item) {
            openAppSettings("com.appshare.android.ilisten.watch", getString(StringIds2.app_ilisten));
        } else if (id == ResourceIds5.xiaodupi_item) {
            openAppSettings("com.team108.xiaodupi", getString(StringIds2.app_xiaodupi));
        }
    }

    /**
     * The package id goes under "uid" and the row's label under "pageName". device_info is added
     * only when it is known, and the current appBeans list is placed in the bundle as a
     * Serializable.
     */
    public final void openAppSettings(String uid, String name) {
        Intent intent = new Intent(this, AppSettingActivity.class);
        if (deviceInfo != null) {
            intent.putExtra("device_info", deviceInfo);
        }

        Bundle bundle = new Bundle();

        intent.putExtra("uid", uid);
        intent.putExtra("pageName", name);
        bundle.putSerializable("ARRAYLIST", (Serializable) appBeans);


        intent.putExtra("BUNDLE", bundle);
        Logger2.debug("AppControlActivity", "UID --->" + uid);
        Logger2.debug("AppControlActivity", "NAME --->" + name);
        Logger2.debugFormat("AppControlActivity", "mAppList --->%s", appBeans);

        // The edited list comes back through onActivityResult under the same request code.
        startActivityForResult(intent, startValue);

    }

    /**
     * Each bean is matched to its row by uniqueId, and ids not listed are skipped. The dialer and
     * one other app use only access, the gallery uses only data upload, and the rest combine both.
     * Examples: access true with upload true gives access_and_upload, access true with upload
     * false gives access_only, and access false gives no_access whatever the upload value. `&` on
     * the two Booleans unboxes both before comparing.
     */
    public final void bindSwitchStates(List<ApplicationBean> list) {
        Logger2.debugFormat("AppControlActivity", "bindDataByUId的applicationsList --->%s", list.toString());
        for (ApplicationBean application : list) {
            ApplicationBean.SwitchBean switchBean = application.switchX;
            accessEnabled = switchBean.access;
            dataUploadEnabled = switchBean.dataUpload;

            switch (application.uniqueId) {
                case "com.tencent.qqlite":
                    if (accessEnabled) {
                        qqStatus.setText(getResources().getText(StringIds2.status_access));
                    } else {
                        qqStatus.setText(getResources().getText(StringIds2.status_no_access));
                    }
                    break;
                case "com.migu.wear":
                    if (accessEnabled & dataUploadEnabled) {
                        miguStatus.setText(getResources().getText(StringIds2.status_access_and_upload));
                    } else if (accessEnabled) {
                        miguStatus.setText(getResources().getText(StringIds2.status_access_only));
                    } else {
                        miguStatus.setText(getResources().getText(StringIds2.status_no_access));
                    }
                    break;
                case "com.palmzen.jimmywatchenglish":
                    if (accessEnabled & dataUploadEnabled) {
                        englishStatus.setText(getResources().getText(StringIds2.status_access_and_upload));
                    } else if (accessEnabled) {
                        englishStatus.setText(getResources().getText(StringIds2.status_access_only));
                    } else {
                        englishStatus.setText(getResources().getText(StringIds2.status_no_access));
                    }
                    break;
                case "com.torsazo.tickids.gallery":
                    // The gallery status depends only on dataUploadEnabled; its access switch is
                    // not shown.
                    if (dataUploadEnabled) {
                        galleryStatus.setText(getResources().getText(StringIds2.status_upload_on));
                    } else {
                        galleryStatus.setText(getResources().getText(StringIds2.status_upload_off));
                    }
                    break;

                case "fm.qingting.wear":
                    if (accessEnabled & dataUploadEnabled) {
                        qingtingStatus.setText(getResources().getText(StringIds2.status_access_and_upload));
                    } else if (accessEnabled) {
                        qingtingStatus.setText(getResources().getText(StringIds2.status_access_only));
                    } else {
                        qingtingStatus.setText(getResources().getText(StringIds2.status_no_access));
                    }
                    break;

                case "com.appshare.android.ilisten.watch":
                    if (accessEnabled & dataUploadEnabled) {
                        ilistenStatus.setText(getResources().getText(StringIds2.status_access_and_upload));
                    } else if (accessEnabled) {
                        ilistenStatus.setText(getResources().getText(StringIds2.status_access_only));
                    } else {
                        ilistenStatus.setText(getResources().getText(StringIds2.status_no_access));
                    }
                    break;
                case "com.team108.xiaodupi":
                    // This is the only case that changes visibility, revealing the row before its
                    // status text is set.
                    xiaodupiContainer.setVisibility(View.VISIBLE);
                    if (accessEnabled & dataUploadEnabled) {
                        xiaodupiStatus.setText(getResources().getText(StringIds2.status_access_and_upload));
                    } else if (accessEnabled) {
                        xiaodupiStatus.setText(getResources().getText(StringIds2.status_access_only));
                    } else {
                        xiaodupiStatus.setText(getResources().getText(StringIds2.status_no_access));
                    }
                    break;
                case "com.torsazo.tickids.dialer":
                    if (accessEnabled) {
                        dialerStatus.setText(getResources().getText(StringIds2.status_access));
                    } else {
                        dialerStatus.setText(getResources().getText(StringIds2.status_no_access));
                    }
                    break;
            }

        }
    }


}
