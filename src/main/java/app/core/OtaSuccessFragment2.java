/*
 * Shows the screen reached after a firmware update. It inflates the layout, fills the title,
 * animation, versions and changelog from the hosting OTA activity, and logs a notice event once
 * the view is created. The continue button logs an action using the titles from getTitles, then
 * moves on to the notice page or to the pro or standard OTA page. The animation plays when the
 * page exits, so initViews must have run first.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.ticpod.core.network.model.CheckUpdateResponse;
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub;
import com.torsazo.companion.ticpod.ota.csr.twogen.Ticpod2OtaActivity;

import kotlin.Pair;

public class OtaSuccessFragment2 extends BaseOtaFragment {

    /**
     * Both fields are taken from singletons when the fragment is constructed, before any view
     * exists.
     */
    public GaiaBleHub.GaiaPresenter otaClient = GaiaBleHub.getInstance().getPresenter();
    public EventTracker analytics = Analytics5.getTracker();
    public LottieAnimationView animationView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_ota_success,
            container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        analytics.trackEvent(getModule(), getNoticeKey(), 0L, 0L, "1", null);
    }

    /**
     * Stores the type under the "type" argument key, so it survives fragment recreation.
     */
    public static BaseOtaFragment newInstance(int type) {
        OtaSuccessFragment2 ota = new OtaSuccessFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ota.setArguments(bundle);
        return ota;
    }
    public final void initViews(View view) {
        Toolbar toolbar = view.findViewById(ViewIds.toolbar);
        initToolbar(toolbar);
        bindToolbar(toolbar);

        ((TextView) view.findViewById(ViewIds.title)).setText(OtaStrings.ota_success_title);

        animationView = view.findViewById(ViewIds.animation_view);
        // A repeat count of 1 plays the animation twice, once plus one repeat; playback starts
        // only in onPageExit.
        animationView.setRepeatCount(1);
        animationView.setImageAssetsFolder("ticpod/images");
        animationView.setAnimation("ticpod/csr_2_gen_ota_success.json");

        TextView subtitleTextView = view.findViewById(ViewIds.subtitle);
        TextView versionTextView = view.findViewById(ViewIds.version);
        TextView currentVersionTextView = view.findViewById(ViewIds.current_version);
        TextView changelogTextView = view.findViewById(ViewIds.changelog);
        TextView continueButton = view.findViewById(ViewIds.continue_button);

        String currentVersion = getOtaActivity().getStoredVersionKey();
        // A stored version of "1" blanks the subtitle. Any other value is shown as the label
        // followed by the formatted version.
        if (currentVersion.equals("1")) {
            subtitleTextView.setText("");
        } else {
            subtitleTextView.setText(
                getString(OtaStrings.current_version_label) + " " + getString(OtaStrings.version_format,
                    currentVersion));
        }

        CheckUpdateResponse latestVersion = getOtaActivity().updateResponse;
        // Without an update response, the version, current-version and changelog views keep their
        // layout text.
        if (latestVersion != null) {
            versionTextView.setText(getString(OtaStrings.version_format, latestVersion.number));
            currentVersionTextView.setText(getString(OtaStrings.version_format,
                getOtaActivity().updateResponse.number) + " " + getString(OtaStrings.version_suffix));
            changelogTextView.setText(getOtaActivity().updateResponse.changelog);
        }

        continueButton.setOnClickListener(v -> onContinueClick(v));
    }

    private void onContinueClick(View v) {
        Pair<String, String> pair = getTitles();
        analytics.trackAction(getModule(), pair.getFirst(), pair.getSecond(), null, null);
        // The notice flow takes precedence over the device-model check done in navigateToOtaPage.
        if (isNoticeFlow()) {
            navigateToOtaNotice();
        } else {
            navigateToOtaPage();
        }
    }

    public final void navigateToOtaPage() {
        BluetoothService gattServiceInstance = otaClient.getGattServiceInstance();
        // Nothing happens when the GATT service is unavailable. Otherwise a pro model gets the
        // progress page and any other model the standard page, both shown with 2.
        if (gattServiceInstance != null) {
            if (gattServiceInstance.isProModel()) {
                BaseOtaFragment fragment = UpgradeProgressFragment.newInstance(getDeviceType());
                showPage(fragment, 2);
            } else {
                BaseOtaFragment standardFragment = StandardOtaFragment.newInstance(getDeviceType());
                showPage(standardFragment, 2);
            }
        }
    }

    public final void navigateToOtaNotice() {
        // Only proceeds inside a Ticpod2OtaActivity; anywhere else the click has no effect.
        if (!(getActivity() instanceof Ticpod2OtaActivity)) {
            return;
        }
        BaseOtaFragment standardFragment = StandardOtaFragment.newInstance(getDeviceType());
        showPage(standardFragment, 2);
    }

    public String getNoticeKey() {
        if (isPro()) {
            return "pro_ota_notice";
        }
        return "standard_ota_notice";
    }

    public String getModule() {
        return "europaota";
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
        animationView.playAnimation();
    }

    @OtaTitles
    public Pair<String, String> getTitles() {
        // The checks run in order: notice flow first, then pro, then standard. A pro device in the
        // notice flow therefore gets the notice titles.
        if (isNoticeFlow()) {
            return OtaTitles.Companion.noticeTitles();
        }
        if (isPro()) {
            return OtaTitles.Companion.proTitles();
        }
        return OtaTitles.Companion.standardTitles();
    }
}
