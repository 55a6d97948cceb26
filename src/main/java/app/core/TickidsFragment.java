/*
 * Hosts an action panel for one kid's device and turns each panel tap into a screen launch, dial
 * or chat. onCreate takes the device and device list from the arguments, registers with the event
 * host and push manager, and starts fetches of child info and status; onViewCreated builds the
 * KidPanelPresenter over the panel list, and onDestroy undoes the registrations and releases the
 * presenter and any open dialog. Most actions do nothing when device is null, and most log an
 * analytics event.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torsazo.tickids.daily.DailyMainActivity;
import com.torsazo.tickids.daily.view.VoiceDetailActivity;
import com.torsazo.tickids.device.ChildInfo;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.device.panel.KidPanelRecyclerView;
import com.torsazo.tickids.ui.GalleryActivity;
import com.torsazo.tickids.ui.RecommendListActivity;
import com.torsazo.tickids.ui.SafeAreaSettingsActivity;
import com.torsazo.tickids.ui.SportActivity;
import com.torsazo.tickids.ui.reminder.TickidsReminderListActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TickidsFragment extends Fragment implements QueryPanelListener {

    /**
     * Set by showMoreFeatures, replaced on each call, and dismissed in onDestroy only if still
     * showing.
     */
    public MoreFeaturesDialog moreDialog;
    /**
     * Supplied through setContainer and handed to the presenter in onViewCreated, so it must be
     * set before the view is created to reach the presenter.
     */
    public ViewGroup container;
    private static final String TAG = "TickidsFragment";
    /**
     * Read from the "params" argument in onCreate and stays null without arguments; most click
     * handlers check it before use.
     */
    public DeviceInfo device;
    public ArrayList<DeviceInfo> deviceList;
    /**
     * Created in onViewCreated, so it is null before the view exists; every use in this class
     * checks for null.
     */
    public KidPanelPresenter panelPresenter;
    public Handler handler = new Handler();

    /**
     * Added in onCreate and removed in onDestroy, so the push manager holds it only while the
     * fragment lives.
     */
    public PushManager.PushListener listener = new PushManager.PushListener() {
        @Override
        public void onPush(String kidsId, String type, String msg) {
            // Pushes for the current device are not acted on.
            if (kidsId != null && kidsId.equals(device.kidsId)) {
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getNotificationEvent(NotificationEvent event) {
        // Always fails with a NullPointerException.
        throw null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.d(TAG, "onCreate");
        // Arguments may be absent, leaving device and deviceList null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            device = bundle.getParcelable("params");
            deviceList = bundle.getParcelableArrayList("device_list");
        }
        // Each registration here is undone in onDestroy; keeping the pair matched stops the
        // singletons from holding a destroyed fragment.
        EventHost.getInstance().register(this);
        PushManager.getInstance().addListener(listener);
        // Child info and status are requested only when a device was passed; dialPhone later looks
        // up child info for the same kidsId.
        if (device != null) {
            KidsManager.getInstance().fetchChildInfo(device.kidsId);
            KidsManager.getInstance().fetchKidStatus(device.kidsId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds3.fragment_tickids, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (panelPresenter != null) {
            // Unread counts are refreshed on every resume, not only on first display.
            panelPresenter.refreshUnread();
        }
    }

    @Override
    public void onDestroy() {
        Logger2.d(TAG, "onDestroy");
        super.onDestroy();
        EventHost.getInstance().unregister(this);
        PushManager.getInstance().removeListener(listener);
        if (panelPresenter != null) {
            panelPresenter.destroy();
        }
        // A dialog still showing when the host goes away would leak its window, so it is dismissed
        // here.
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        KidPanelRecyclerView panelRecyclerView = (KidPanelRecyclerView) view.findViewById(ResourceIds5.kid_panel_list);
        // This fragment is the presenter's listener, so panel taps arrive at the click methods
        // below; device may still be null here.
        panelPresenter = new KidPanelPresenter(getContext(), panelRecyclerView, device, container, this);
    }




    @Override
    public void onDeviceSettingsClick() {
        openDeviceSettings();
    }

    @Override
    public void onRemindClick() {
        openReminders();
        // Analytics events use the tickids category with the action as second value; this one is
        // logged even when openReminders returns early for a null device.
        Analytics4.getInstance().logEvent("tickids", "remind", "tickids", null);
    }

    @Override
    public void onSafeAreaClick() {
        if (device != null && device.kidsId != null) {
            Intent intent = new Intent(getContext(), SafeAreaSettingsActivity.class);
            intent.putExtra("params", device);
            startActivity(intent);
        }
    }

    @Override
    public void onChatClick() {
        openChat();
        Analytics4.getInstance().logEvent("tickids", "chat", "tickids", null);
    }

    @Override
    public void onVoiceClick(){
        openVoiceDetail();
    }

    @Override
    public void onMonitorClick() {
        openMonitor();
        Analytics4.getInstance().logEvent("tickids", "monitor", "tickids", null);
    }

    @Override
    public void onVideoClick() {
        if (device == null) {
            return;
        }
        // Devices that support video get a call through ChatManager keyed by identifier; others
        // fall back to the dialer through dialPhone.
        boolean needChat = KidsFilter.supportsVideoCall(device.kidsId);
        if (needChat) {
            ChatManager.getInstance().startVideoCall(getActivity(), device.identifier, device);
        } else {
            dialPhone(getContext(), device);
        }
        Analytics4.getInstance().logEvent("tickids", "video", "tickids", null);
    }

    @Override
    public void onPictureClick() {
        openGallery();
        Analytics4.getInstance().logEvent("tickids", "picture", "tickids", null);
    }

    @Override
    public void onSportClick() {
        openSportPage();
        Analytics4.getInstance().logEvent("tickids", "sport", "tickids", null);
    }

    @Override
    public void openHelp() {
        openHelpPage();
        Analytics4.getInstance().logEvent("tickids", "feature_help", "tickids", null);
    }

    @Override
    public void showMoreFeatures() { //show more features dialog
        // A new dialog is created on every call with this fragment and the current device.
        moreDialog = new MoreFeaturesDialog(getContext(), this, device);
        moreDialog.show();
        Analytics4.getInstance().logEvent("tickids", "more_feature", "tickids", null);
    }

    @Override
    public void onRemotePhotoClick() { //进入实时拍照
        if (getActivity() != null && device != null) {
            // Both the activity and the device are checked here.
            KidsRouter.INSTANCE.openRemotePhoto(getActivity(), device.kidsId);
            Analytics4.getInstance().logEvent("tickids", "remote_photo", "tickids", null);
        }
    }

    @Override
    public void onDailyClick() {
        openDaily();
        Analytics4.getInstance().logEvent("tickids", "daily", "tickids", null);
    }

    @Override
    public void onRecommendClick() {
        if (device != null && device.kidsId != null) {
            Intent intent = new Intent(getContext(), RecommendListActivity.class);
            intent.putExtra("params", device);
            startActivity(intent);
        }
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    private void callPhone() {
        dialPhone(getContext(), device);
    }

    /**
     * Static so it needs only a context; onVideoClick and callPhone pass the fragment's context.
     */
    public static void dialPhone(Context context, DeviceInfo device) {
        if (device == null) {
            return;
        }
        ChildInfo info = KidsManager.getInstance().getChildInfo(device.kidsId);
        // A toast is shown when getChildInfo returns null or neither the child nor the device has
        // a number, so missing child info blocks dialing even when device.phone is set.
        if (info == null || (TextUtils.isEmpty(info.phone) && TextUtils.isEmpty(device.phone))) {
            Logger2.warn(TAG, "on phone info.");
            Toast.makeText(context, StringIds2.no_phone_number, Toast.LENGTH_SHORT).show();
        } else {
            // The child's number is preferred over the device's; ACTION_DIAL only opens the dialer
            // with the number filled in, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + (!TextUtils.isEmpty(info.phone) ? info.phone : device.phone)));
            // NEW_TASK lets startActivity work when the context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Analytics4.getInstance().logEvent("tickids", "call", "tickids", null);
        }
    }

    public final void openGallery() {

        // Skips the launch while the host activity is finishing or destroyed, or when device is
        // not set.
        if (device != null && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            Intent intent = new Intent(getActivity(), GalleryActivity.class);
            // Unlike most screens here, only the kidsId string goes under "params", not the
            // DeviceInfo.
            intent.putExtra("params", device.kidsId);
            startActivity(intent);
        }
    }




    public final void openSportPage() {
        // There is no device check here, so a null device starts the activity with a null "params"
        // extra.
        Intent intent = new Intent(getActivity(), SportActivity.class);
        intent.putExtra("params", device);
        startActivity(intent);
    }

    public final void openChat() {
        if (device != null && device.kidsId != null) {
            ChatManager.getInstance().openKidChat(getContext(), device.kidsId, device.identifier);
        }
    }

    public final void openReminders() {
        if (device == null) {
            return;
        }
        Intent intent = new Intent(getContext(), TickidsReminderListActivity.class);
        // No extra is put on the intent; the kid id is stored in preferences under "kidsid" and
        // "kidsid_key" before the activity starts.
        PreferenceUtil.putString(AppContext.get(), "kidsid", "kidsid_key", device.kidsId);
        startActivity(intent);
    }

    public final void openDeviceSettings() {
        if (device != null) {
            ChatManager.getInstance().openDeviceSettings(getContext(), device.identifier, device);
        }
    }

    public final void openHelpPage() {
        // An implicit intent resolved by its action, with the help page address in the "url"
        // extra.
        Intent i = new Intent("com.torsazo.action.OPEN_TICKIDS_HELP_BROWSER");
        i.putExtra("url", "https://help.kids.example/children/");
        startActivity(i);
    }

    public final void openDaily() {

        if (device != null) {
            Intent intent = new Intent(getActivity(), DailyMainActivity.class);
            intent.putExtra("params", device);
            startActivity(intent);
        }
    }

    public final void openMonitor() {

        // Does nothing when device is not set.
        if (device == null) {
            return;
        }
        KidsRouter.INSTANCE.openMonitor(getActivity(), device.kidsId);
    }

    public final void openVoiceDetail(){
        if(null != device){
            Context context = getContext();
            Intent intent = new Intent(context, VoiceDetailActivity.class);
            if (device != null) {
                intent.putExtra("device_info", device);
            }
            context.startActivity(intent);
        }
    }


    /**
     * Does nothing until onViewCreated has built the presenter; refreshPanel follows the same
     * rule.
     */
    public void updatePanelText(String text) {
        if (panelPresenter != null) {
            panelPresenter.updateText(text);
        }
    }

    public void refreshPanel() {
        if (panelPresenter != null) {
            panelPresenter.refresh();
        }
    }
}
