/*
 * Handles a parent's chat and video-call actions toward a kid's device: opening the chat screen,
 * opening the device settings page, checking call permissions and starting a video call. One
 * instance is created through SingletonHolder. Its constructor registers an account listener that
 * ends any active call on login, logout or forced logout, and logs the session out on a plain
 * logout. A video call runs from startVideoCall, through an optional confirm dialog, to
 * wakeUpDevice, which pushes a wakeup to the kid and then calls startMediaCall to set video
 * parameters and dial. Call state comes from the shared JCManager singleton and login state from
 * AccountSession.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCMediaChannel;
import com.zenrimex.cloud.sample.CallActivity;
import com.zenrimex.cloud.sample.JCWrapper.JCCallUtils;
import com.zenrimex.cloud.sample.JCWrapper.JCManager;
import com.justalk.cloud.lemon.MtcCallDb;
import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.tickids.device.DeviceInfo;
import com.tencent.qcloud.uipojo.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatManager {

    private ChatManager() {
        // The constructor runs once through SingletonHolder, so this listener is added once for
        // the life of the process.
        AccountManager.getInstance().addListener(new AccountManager.AccountListener() {
            @Override
            public void onEvent(AccountManager.AccountChangeEvent accountChangeEvent, AccountManager.EventData data) {
                if (accountChangeEvent == AccountManager.AccountChangeEvent.OnLogin
                        || accountChangeEvent == AccountManager.AccountChangeEvent.OnLogout
                        || accountChangeEvent == AccountManager.AccountChangeEvent.OnForceLogout) {
                    // The busy check is made only after a call client exists, so account events
                    // that arrive before the call layer is initialized do nothing here.
                    if (JCManager.getInstance().client != null) {
                        if (isMediaBusy()) {
                            // Ends the active call so it does not outlive the account change.
                            JCManager.getInstance().call.term(JCCallUtils.getActiveCall(), 0, null);
                        }
                    }
                }

                // A forced logout only ends the call; only a plain logout also logs out the
                // session.
                if (accountChangeEvent == AccountManager.AccountChangeEvent.OnLogout) {
                    AccountSession.getInstance().logout();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * INSTANCE is built when the JVM first initializes SingletonHolder, which the JVM does once
     * and thread-safely.
     */
    public static class SingletonHolder {
        public static final ChatManager INSTANCE = new ChatManager();

        public static ChatManager getInstance() {
            return INSTANCE;
        }
    }

    public static ChatManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public void release() {

    }

    public void openKidChat(Context context, String kidId, String identifier) {
        // When chat is not logged in, nothing opens: a chat login starts unless one is already
        // running, and the caller has to try again after it finishes.
        if (AccountSession.getInstance().isChatLoggedIn()) {
            // A kid that KidsManager does not know yet is requested by its identifier before the
            // chat screen opens.
            if (KidsManager.getInstance().findKid(kidId) == null) {
                KidsManager.getInstance().requestKid(identifier);
            }
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("kids_id", kidId);
            intent.putExtra("kids_identifier", identifier);
            intent.putExtra("kid_name", KidsManager.getInstance().getKid(kidId).nickname);
            context.startActivity(intent);
        } else if (!AccountSession.getInstance().isChatLoggingIn()) {
            AccountSession.getInstance().loginChat();
        }

    }

    /**
     * Opens the kid watch's settings page for the device. The page is named by class name, because
     * it is built only together with the kids home.
     */
    public void openDeviceSettings(Context context, String identifier, DeviceInfo info) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.torsazo.tickids.ui.TickidsSettingsActivity");
        // The settings page reads the device under the key params, so DeviceInfo must be storable
        // as an intent extra.
        intent.putExtra("params", info);
        context.startActivity(intent);
    }

    public static final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Returns true only when all three permissions are granted. Otherwise it requests them with
     * request code 10, which the activity receives in onRequestPermissionsResult, and returns
     * false so that the caller waits.
     */
    public boolean checkPermissions(Activity activity) {
        if (!PermissionUtils3.hasPermissions(activity, permissions)) {
            PermissionUtils3.requestPermissions(activity, permissions, 10);
            return false;
        }
        return true;
    }


    /**
     * @param context Context
     * @param identifier identifier
     * @param info    DeviceInfo
     */
    public void startVideoCall(final Context context, String identifier, DeviceInfo info) {
        Logger2.info("ChatManager", "arg=" + identifier);
        // Starts a call login if one is needed but does not wait for it; wakeUpDevice checks the
        // login state again before dialing.
        if (!AccountSession.getInstance().isCallLoggedIn()) {
            AccountSession.getInstance().loginCall();
        }
        if (info == null) {
            Logger2.warn("ChatManager", "can not go video activity for device info is null");
            return;
        }
        // When a call or the media channel is already active, this opens CallActivity to show it
        // instead of dialing a second call.
        if (isMediaBusy()) {
            Logger2.info("ChatManager", "isMediaRunning is ");
            Intent intent = new Intent(context, CallActivity.class);
            intent.putExtra("deviceinfo", info);
            context.startActivity(intent);
        } else {
            // KidsFilter decides for each kid whether the user must confirm first. The confirmed
            // path dials info.identifier, while the direct path dials the identifier argument.
            if (KidsFilter.needsCallConfirm(info.kidsId)) {
                showConfirmDialog(context, info, new Runnable() {
                    @Override
                    public void run() {
                        startCallWithInfo(context, info);
                    }
                });
            } else {
                wakeUpDevice(context, identifier, info);
            }
        }
    }

    /**
     * Cancel only dismisses the dialog; confirm only runs the action.
     */
    public void showConfirmDialog(Context context, DeviceInfo info, final Runnable action) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(context);
        dialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                action.run();
            }
        });
        dialog.show();
        // The message includes the kid's nickname from KidsManager, so the kid must already be
        // known there.
        dialog.setMessage(context.getString(R.string.str_call_no_response, KidsManager.getInstance().getKid(info.kidsId).nickname));
        dialog.setPositiveText(R.string.str_call_no_response_continue);
        dialog.setNegativeText(R.string.str_call_no_response_cancel);
    }

    private void startCallWithInfo(Context context, DeviceInfo info) {
        wakeUpDevice(context, info.identifier, info);
    }

    public final void wakeUpDevice(final Context context, String identifier, DeviceInfo info) {
        // Initializes the call layer on demand when no client exists yet.
        if (JCManager.getInstance().client == null) {
            Logger2.warn("ChatManager", "jc not initialize");
            JCManager.getInstance().initialize(context);
        }
        // Any state other than logged in triggers a call login and stops; the caller must retry.
        if (JCManager.getInstance().client.getState() != JCClient.STATE_LOGINED) {
            Logger2.warn("ChatManager", "jc not login relog");
            AccountSession.getInstance().loginCall();
            return;
        }
        // The payload is {"identifier": own identifier, "isWatch": false}.
        JSONObject params = new JSONObject();
        try {
            params.put("identifier", AccountSession.getInstance().getIdentifier());
            params.put("isWatch", false);
            Logger2.info("ChatManager", "identifier" + params.toString());
            // The wakeup goes to info.kidsId with lifetime -1. Both callbacks are empty, so the
            // push result is never awaited.
            PushUtil.sendPushMessageWithLifetime(info.kidsId, "/tickids/call/wakeup", params.toString(), -1, new PushUtil.PushCallback() {
                @Override
                public void onError() {

                }

                @Override
                public void onSuccess() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Dialing follows the push right away, whatever its outcome, and also runs when building
        // the JSON throws.
        startMediaCall(context, identifier);
    }

    /**
     * Busy if the call layer or the media channel is not idle.
     */
    public boolean isMediaBusy() {
        // For example, if no call exists but the media channel is not idle, this returns true.
        return !JCCallUtils.isIdle() || JCManager.getInstance().mediaChannel.getState() != JCMediaChannel.STATE_IDLE;
    }

    /**
     * Media device and call database settings are applied before call() dials: receive 352x288 at
     * 10 fps, send 320x320 at 10 fps, not full screen.
     */
    public final void startMediaCall(Context context, String identifier) {
        JCManager.getInstance().mediaDevice.setVideoMode(2, null);
        JCManager.getInstance().mediaDevice.setCameraProperty(320, 320, 10);
        MtcCallDb.Mtc_CallDbSetAnVideoRecvResolution(352, 288);
        MtcCallDb.Mtc_CallDbSetAnVideoRecvFramerate(10);
        MtcCallDb.Mtc_CallDbSetAnVideoSendResolution(320, 320);
        MtcCallDb.Mtc_CallDbSetAnVideoSendFramerate(10);
        MtcCallDb.Mtc_CallDbSetFullScreen(false);
        JCManager.getInstance().call.call(identifier, true, "phone");
    }
}
