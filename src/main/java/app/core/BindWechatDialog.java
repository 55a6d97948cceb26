/*
 * Shows a bottom sheet that lists devices with their WeChat sport bind status, and opens
 * BindWechatSportActivity for the row the user taps. The constructor copies the given states into
 * items. onCreate builds the view through createContentView, which inflates the layout, wires the
 * close button and fills deviceList through populateList. The window is then pinned to the bottom
 * at full width. Tapping any row starts the activity and dismisses the dialog.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.companion.health.thirdparty.wechat.BindWechatSportActivity;

import java.util.ArrayList;
import java.util.List;

public class BindWechatDialog extends Dialog {

    public List<WechatBindModel.DeviceBindState> items = new ArrayList<>();
    public LinearLayout listContainer;

    public BindWechatDialog(Context context, List<WechatBindModel.DeviceBindState> items) {
        super(context, StyleIds.bottomDialog);
        // addAll copies the elements into this dialog's own list, so later changes to the caller's
        // list do not alter the rows; a null list throws NullPointerException.
        this.items.addAll(items);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(createContentView());
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Window attributes are set after setContentView so that the full-width, wrap-content size
        // applies to the inflated bottom sheet.
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    public final View createContentView() {
        final View view = LayoutInflater.from(getContext()).inflate(LayoutIds2.dialogBindWechat, null, false);
        view.findViewById(IdRes.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                 onCloseClicked(v);
            }
        });
        listContainer = view.findViewById(IdRes.deviceList);
        populateList(listContainer);
        return view;
    }

    public final void populateList(LinearLayout listContainer) {
        for (int i = 0; i<items.size(); i++){
            // With no parent given, the row root's layout_ attributes are not applied, and addView
            // then gives it default LinearLayout params.
            View v = LayoutInflater.from(AppContext.get()).inflate(LayoutIds2.itemWechatDevice,
                    null, false);
            TextView deviceView = v.findViewById(IdRes.deviceName);
            TextView statusView = v.findViewById(IdRes.bindStatus);
            // Held in a final local so that each click listener keeps its own row's state rather
            // than reading the loop index later.
            final WechatBindModel.DeviceBindState item = items.get(i);
            deviceView.setText(item.device.name);
            if (item.bound) {
                statusView.setText(AppContext.get().getText(StringIds.wechatBound));
            } else {
                statusView.setText(AppContext.get().getText(StringIds.wechatUnbound));
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    openBindActivity(item, v);
                }
            });
            listContainer.addView(v);
        }
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void openBindActivity(WechatBindModel.DeviceBindState item, View v) {
        Intent intent = new Intent(AppContext.get(), BindWechatSportActivity.class);
        // A null item or device still launches the activity, only without the three device extras.
        if (item != null) {
            WechatDeviceInfo device = item.device;
            if (device != null) {
                intent.putExtra("extra_key_wechat_device_id", device.deviceId);
                intent.putExtra("extra_key_wechat_device_type", item.device.deviceType);
                intent.putExtra("extra_key_wechat_mac_address", item.device.macAddress);
            }
        }
        // NEW_TASK is required because the launch uses the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.get().startActivity(intent);
        dismiss();
    }
}
