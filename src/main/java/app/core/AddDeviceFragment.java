/*
 * Builds the add-device screen: a horizontal list of device types and a vertical list of device
 * entries, where each entry click starts a pairing or setup flow. onViewCreated first fills the
 * id-to-listener map and loads the device list, then initView hands both to the adapters. Choosing
 * a type pushes that type's child list into the entry adapter. Every entry click goes through
 * onItemClicked, which broadcasts a hide-popup request and then runs the entry's action only when
 * signed in. Several actions start another screen and finish the host.
 */
package app.core;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.assistant.mcu.ui.pair.qrscan.ScanQrActivity;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.pair.plug.PairDeviceProvider;
import com.torsazo.companion.aw.ui.pair.plug.PairPlugActivity;
import com.torsazo.companion.aw.ui.ticpod.ticpodplus.OpenBoxGuideActivity;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.AncOpenBoxGuideActivity;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.BlePairActivity;
import com.torsazo.ticcare.ui.ScanCareCodeActivity;
import com.torsazo.ticpod.service.PairService;
import com.torsazo.ticpod.ui.pair.twogen.Csr2GenPairActivity;

import java.util.List;

public class AddDeviceFragment extends BaseFragment4 {
    public Toolbar toolbar;
    public TextView titleView;
    public RecyclerView typeList;
    public RecyclerView categoryList;
    public List<PairDeviceProvider.DeviceData> devices;

    /**
     * Keyed by entry id and handed whole to the entry adapter in initView, so it must be filled
     * before initView runs. Ids 10 through 29 each appear once; a second put with the same key
     * would replace the earlier listener.
     */
    public SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();

    // Maps device entry ids to their click handlers.
    public final void bindClickListeners() {
        // Ids 10 to 16 all end in addTicwatch, and ids 20, 21 and 22 open the same pairing screen
        // with styles 4, 5 and 6. Put order does not matter because SparseArray keeps its keys
        // sorted.
        clickListeners.put(10, createClickListener(this::onWatchEntryClicked));
        clickListeners.put(11, createClickListener(this::onWatchOneEntryClicked));
        clickListeners.put(12, createClickListener(this::onWatchTwoEntryClicked));
        clickListeners.put(13, createClickListener(this::onWatchThreeEntryClicked));
        clickListeners.put(14, createClickListener(this::onWatchFourEntryClicked));
        clickListeners.put(15, createClickListener(this::onWatchFiveEntryClicked));
        clickListeners.put(16, createClickListener(this::onWatchSixEntryClicked));
        clickListeners.put(17, createClickListener(this::onTicliteScanClicked));
        clickListeners.put(18, createClickListener(this::onTicliteGthScanClicked));
        clickListeners.put(19, createClickListener(this::onTicpodClicked));
        clickListeners.put(21, createClickListener(this::onPairType5Clicked));
        clickListeners.put(20, createClickListener(this::onPairType4Clicked));
        clickListeners.put(22, createClickListener(this::onPairType6Clicked));
        clickListeners.put(23, createClickListener(this::openOpenBoxGuide));
        clickListeners.put(24, createClickListener(this::openAncOpenBoxGuide));
        clickListeners.put(25, createClickListener(this::onKidsWatchAddClicked));
        clickListeners.put(26, createClickListener(AddDeviceFragment::onTicBandClicked));
        clickListeners.put(27, createClickListener(this::openBlePair));
        clickListeners.put(29, createClickListener(this::openPairPlug));
        clickListeners.put(28, createClickListener(this::openScanCareCode));
    }

    /**
     * Every entry shares the same wrapper, so the popup-hide broadcast and the sign-in check run
     * before each entry's own action.
     */
    public final View.OnClickListener createClickListener(ClickAction action) {
        return view -> onItemClicked(action, view);
    }

    /**
     * A no-argument callback, so instance methods and the static onTicBandClicked can both be
     * bound by method reference.
     */
    public interface ClickAction {
        void onClick();
    }

    /**
     * Must run before initView, which reads clickListeners and devices. A second call puts the
     * same keys again and reloads the list.
     */
    public void initData() {
        bindClickListeners();
        devices = PairDeviceProvider.createDeviceList();
    }

    public void initView(View view) {
        toolbar = view.findViewById(com.torsazo.wear.common.R.id.toolbar);
        titleView = view.findViewById(com.torsazo.companion.R.id.tv_toolbar_title);
        typeList = view.findViewById(R.id.device_type_rcv);
        categoryList = view.findViewById(R.id.device_category_rcv);

        titleView.setText(R.string.add_device);
        FontUtils.setFont(new TextView[]{titleView}, "fonts/GoogleSans-Medium.ttf");
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_light_white));
        toolbar.setNavigationIcon(com.torsazo.companion.R.drawable.ic_toolbar_back_black);

        host.setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = host.getSupportActionBar();
        if (actionBar != null) {
             // TextUtils.isEmpty treats null and "" alike, so the up arrow appears only for a
             // non-empty user id. The built-in title is hidden in both cases because titleView
             // shows the text.
             if (TextUtils.isEmpty(UserManager.getUserId())) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // The entry list gets its data only through updateDeviceList, when a type is selected
        // below.
        categoryList.setLayoutManager(new LinearLayoutManager(host, RecyclerView.VERTICAL, false));
        DeviceAdapter2 deviceAdapter = new DeviceAdapter2();
        deviceAdapter.setClickListeners(clickListeners);
        categoryList.setAdapter(deviceAdapter);
        // With 16 dp equal to, say, 48 px, the first entry gets 48 px above it and every entry
        // gets 24 px below it.
        categoryList.addItemDecoration(new AddDeviceFragment.SpacingDecoration(0, DensityUtils.dpToPx(requireContext(), 16)));

        typeList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        DeviceTypeAdapter typeAdapter = new DeviceTypeAdapter();
        typeAdapter.updateData(devices);
        typeList.setAdapter(typeAdapter);
        // Every type gets 8 dp on its left and the last one also gets 8 dp on its right, so a row
        // of three types has four equal gaps.
        typeList.addItemDecoration(new AddDeviceFragment.SpacingDecoration(DensityUtils.dpToPx(requireContext(), 8), 0));

        // Each type selection replaces the whole entry list with that type's children.
        typeAdapter.setOnTypeSelectedListener(childList -> updateDeviceList(deviceAdapter, childList));
    }

    public static void updateDeviceList(DeviceAdapter2 deviceAdapter,List<PairDeviceProvider.DeviceData> childList){
        deviceAdapter.updateData(childList);
    }

    // Runs the action only when signed in; otherwise refreshes the host.
    private void onItemClicked(ClickAction action, View view) {
        // This runs before the sign-in check, so the hide-popup broadcast goes out for signed-out
        // clicks too.
        startPairService();
        if (isSignedIn()) {
            action.onClick();
        } else {
            refreshHost();
        }
    }

    private void onWatchEntryClicked() {
        addTicwatch();
    }
    
    public final void startPairService() {
        PairService.broadcastHidePopup(host);
    }

    /**
     * Marks the entry as added, starts the component registered under "ticpod", then closes the
     * host. The lookup result is used directly, so it relies on that key being registered.
     */
    private void onTicpodClicked() {
        TicPodHelper.markTicpodAdded(host);
        ComponentRegistry.getInstance().getComponent("ticpod").start();
        host.finish();
    }

    /**
     * Static because it uses no fragment state. Unlike the screen-opening entries, it leaves the
     * host open.
     */
    public static void onTicBandClicked() {
        ComponentRegistry.getInstance().getComponent("tic_band").start();
    }

    private void openBlePair() {
        // Finishing the host right after starting the next screen keeps Back from returning to
        // this list.
        startActivity(new Intent(host, BlePairActivity.class));
        host.finish();
    }

    private void openScanCareCode() {
        startActivity(new Intent(host, ScanCareCodeActivity.class));
        host.finish();
    }

    private void openPairPlug() {
        startActivity(new Intent(host, PairPlugActivity.class));
        host.finish();
    }

    /**
     * All six watch variants share addTicwatch's marking and click tracking.
     */
    private void onWatchOneEntryClicked() { addTicwatch(); }
    private void onWatchTwoEntryClicked() { addTicwatch(); }
    private void onWatchThreeEntryClicked() { addTicwatch(); }
    private void onWatchFourEntryClicked() { addTicwatch(); }
    private void onWatchFiveEntryClicked() { addTicwatch(); }
    private void onWatchSixEntryClicked() { addTicwatch(); }
    private void onKidsWatchAddClicked() { openKidsAddAction(); }
    
    private void onTicliteScanClicked() { scanTicliteQr(); }
    private void onTicliteGthScanClicked() { scanTicliteGthQr(); }
    private void onPairType5Clicked() { openCsr2GenPair(5); }
    private void onPairType4Clicked() { openCsr2GenPair(4); }
    private void onPairType6Clicked() { openCsr2GenPair(6); }

    private void openOpenBoxGuide() {
        startActivity(new Intent(host, OpenBoxGuideActivity.class));
        host.finish();
    }
    private void openAncOpenBoxGuide() {
        startActivity(new Intent(host, AncOpenBoxGuideActivity.class));
        host.finish();
    }

    /**
     * Both scan entries open the same scanner; the mode string is the only thing that tells them
     * apart.
     */
    public final void scanTicliteQr() { ScanQrActivity.start(host, "ticlite"); }
    public final void scanTicliteGthQr() { ScanQrActivity.start(host, "ticlite_gth"); }
    public final void openKidsAddAction() {
        // Implicit intent resolved by its action string. NEW_TASK lets the receiving app open in
        // its own task, and the host is not finished here.
        Intent intent = new Intent("com.torsazo.tickids.ACTION_ADD");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    
    /**
     * style is 4, 5 or 6, coming from the three pairing entries above.
     */
    public final void openCsr2GenPair(int style) {
        Csr2GenPairActivity.start(host, style);
    }

    /**
     * Records the addition and logs an "add_ticwatch" click. It does not open a screen itself.
     */
    public final void addTicwatch() {
        TicwatchHelper.markAdded(host);
        trackClick("add_ticwatch");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data first, then views, because initView passes clickListeners and devices to the
        // adapters.
        initData();
        initView(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pair_device_new;
    }

    @Override
    public String getPageName() {
        return "add_device";
    }

    @Override
    public String getModule() {
        return "device";
    }

    /**
     * Spaces items according to the list's orientation. Both lists use it, and the cast in
     * getItemOffsets requires a LinearLayoutManager.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int horizontalSpacing;
        public int verticalSpacing;

        /**
         * The first argument is the horizontal gap and the second the vertical gap, both in
         * pixels.
         */
        public SpacingDecoration(int pixels, int verticalSpacing) {
            this.horizontalSpacing=pixels;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            LinearLayoutManager linearLayoutManager= (LinearLayoutManager) parent.getLayoutManager();
            if (linearLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
                // Only the first entry gets a top offset, so the list starts with a full gap. The
                // integer half below each entry separates the rest.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = verticalSpacing;
                }
                outRect.bottom = verticalSpacing/2;
            } else {
                // getItemCount minus one is the last adapter position, which alone receives the
                // trailing right gap.
                if (parent.getChildAdapterPosition(view) == linearLayoutManager.getItemCount() - 1) {
                    outRect.right = horizontalSpacing;
                }
                outRect.left = horizontalSpacing;
            }

        }
    }
}
