/*
 * Runs one pairing attempt for the filter device passed in its arguments. The screen starts with a
 * looping pairing animation and switches to a success or failure state. onCreate reads the
 * arguments and builds a FastPairHelper around the host activity's PairService. onViewCreated
 * binds the views, registers this fragment as callback and starts pairing, and onDestroyView
 * releases the helper. Each pairing result records the outcome, sends an analytics event and posts
 * the matching screen state to the main thread.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;
import com.torsazo.ticpod.service.PairService;
import com.torsazo.ticpod.ui.pair.twogen.Csr2GenPairActivity;

public class PairingFragment extends PairBaseFragment implements FastPairHelper.Callback {
    public LottieAnimationView animationView;
    public ImageView deviceImage;
    public Button actionButton;
    public TextView closeText;
    public TextView hintText;
    public TextView titleText;
    public TextView subtitleText;

    public FastPairHelper presenter;

    public boolean pairSucceeded;
    public String deviceName;
    public PairService pairService;

    public Handler uiHandler = new Handler(Looper.getMainLooper());
    public EventTracker analytics = Analytics5.getTracker();
    public PairFilterDevice filterDevice;

    /**
     * Stores "type" and "pair_filter_device" under those keys; readArguments reads back only the
     * device.
     */
    public static PairingFragment newInstance(int type, PairFilterDevice device) {
        PairingFragment pairingFragment = new PairingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putParcelable("pair_filter_device", device);
        pairingFragment.setArguments(bundle);
        return pairingFragment;
    }

    @Override
    public int getLayoutId() {
        return PairLayouts.fragment_pairing;
    }

    public final void readArguments() {
        Bundle arguments = getArguments();

        if (arguments != null) {
            // filterDevice stays null when the fragment has no arguments.
            filterDevice = arguments.getParcelable("pair_filter_device");
        }
    }

    public final void bindViews(View view) {
        setupToolbar(view.findViewById(PairIds.toolbar));
        // This name is used in the success subtitle.
        deviceName = isProVariant() ? "TicPods 2 Pro" : "TicPods 2";
        animationView = view.findViewById(PairIds.animation_view);
        deviceImage = view.findViewById(PairIds.device_image);
        actionButton = view.findViewById(PairIds.action_button);
        closeText = view.findViewById(PairIds.close_text);
        hintText = view.findViewById(PairIds.hint_text);
        titleText = view.findViewById(PairIds.title_text);
        subtitleText = view.findViewById(PairIds.subtitle_text);

        animationView.setImageAssetsFolder("csr/twogen/images");
        animationView.setAnimation("csr/twogen/pairing.json");
        // A repeat count of -1 loops until either result state cancels the animation.
        animationView.setRepeatCount(-1);
        animationView.playAnimation();
    }

    private void showSuccessState() {
        animationView.cancelAnimation();
        // The success animation plays once rather than looping.
        animationView.setRepeatCount(0);
        animationView.setAnimation("csr/twogen/pair_success.json");
        animationView.playAnimation();

        actionButton.setEnabled(true);
        actionButton.setText(PairStrings.done);
        actionButton.setOnClickListener(this::onSuccessDoneClicked);

        hintText.setVisibility(View.INVISIBLE);

        titleText.setText(PairStrings.title_pair_success);
        subtitleText.setText(getResources().getString(PairStrings.subtitle_pair_success, deviceName));
    }

    private void onSuccessDoneClicked(View view) {
        // Finishes the activity first and then shows a ThemedDialog with that same activity.
        activity.finish();
        ThemedDialog.show(activity);
    }

    private void showFailureState() {
        animationView.cancelAnimation();
        // On failure the animation is hidden and the static device image is shown instead.
        animationView.setVisibility(View.INVISIBLE);
        deviceImage.setVisibility(View.VISIBLE);
        closeText.setVisibility(View.VISIBLE);

        hintText.setVisibility(View.INVISIBLE);
        actionButton.setEnabled(true);
        actionButton.setText(PairStrings.retry_now);
        actionButton.setOnClickListener(this::onActionClicked);
        closeText.setOnClickListener(this::onCloseClicked);

        titleText.setText(PairStrings.title_pair_failed);
        subtitleText.setText(PairStrings.subtitle_pair_failed);
    }

    private void onActionClicked(View view) {
        // Retry returns to scanning: a new ScanFragment is shown when findFragment finds none,
        // otherwise popBackStack is called.
        ScanFragment fragment = findFragment(ScanFragment.class);
        if (fragment == null) {
            showFragment(ScanFragment.newInstance(deviceType));
            return;
        }
        popBackStack();
    }

    private void onCloseClicked(View view) {
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // The host activity must be a Csr2GenPairActivity, or this cast throws ClassCastException.
        pairService = ((Csr2GenPairActivity) activity).getPairService();
        presenter = new FastPairHelper(activity, pairService);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // The callback is registered before pair starts, so results have a receiver.
        presenter.setCallback(this);
        presenter.pair(filterDevice);
    }

    @Override
    public void onPairSuccess(PairFilterDevice pairFilterDevice) {
        // Set before tracking, because getTrackingName reads this flag.
        pairSucceeded = true;
        trackSuccess();
    }

    @Override
    public void onPairFailed() {
        pairSucceeded = false;
        trackFailure();
    }

    public String getTrackingName() {
        // isPro is checked before isProPlus. For example, a failed attempt where isPro is false
        // and isProPlus is true yields "pro_plus_pair_failure".
        return pairSucceeded ?
                (isPro() ? "pro_pair_success" : (isProPlus() ? "pro_plus_pair_success" :
                        "standard_pair_success")) :
                (isPro() ? "pro_pair_failure" : (isProPlus() ? "pro_plus_pair_failure" :
                        "standard_pair_failure"));
    }

    public final void trackFailure() {
        analytics.trackEvent(getModule(), getTrackingName(),
                0, 0, null, null);
        // Posting through uiHandler runs the view changes on the main looper, whatever thread
        // delivered the result.
        uiHandler.post(this::showFailureState);
    }

    public final void trackSuccess() {
        analytics.trackEvent(getModule(), getTrackingName(),
                0, 0, null, null);
        uiHandler.post(this::showSuccessState);
    }

    public String getModule() {

        // Sent as the module of every event this fragment tracks.
        return "europapair";
    }
}
