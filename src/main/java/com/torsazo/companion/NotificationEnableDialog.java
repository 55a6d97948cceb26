/*
 * Shows the guide_page_authorized layout as a full-width, centred dialog over a dimmed background.
 * A tap on its authorize button is reported to a callback that the host supplies through
 * setCallBack. The callback is cleared when the view is destroyed, so a recreated dialog needs
 * setCallBack again.
 */
package com.torsazo.companion;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.torsazo.companion.base.ui.BaseDialog;

public class NotificationEnableDialog extends BaseDialog {
    private NotificationGrantCallback mCallBack;
    private static final String TAG = "NotificationEnableDialog";

    @Override
    public int[] getDialogSize() {
        return new int[]{ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Touches outside the dialog do not close it, but setCancelable(true) below still lets the
        // back key dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.CENTER);
        setCancelable(true);

        return dialog;
    }

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // With attachToRoot true and a non-null container, inflate returns the container, so
        // initView searches for the button inside it.
        View root = inflater.inflate(R.layout.guide_page_authorized, container, true);
        initView(root);
        return root;
    }

    private void initView(View root) {

        root.findViewById(R.id.btn_authorized).setOnClickListener(view -> {
            // The callback may never have been set, or may already be cleared by onDestroyView,
            // hence the null check.
            if (mCallBack != null) {
                mCallBack.onNotificatinEnable();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the host reference once the view is gone, so the fragment does not keep the host
        // reachable.
        mCallBack = null;
    }

    public void setCallBack(NotificationGrantCallback callBack) {
        mCallBack = callBack;
    }

    public interface NotificationGrantCallback {
        void onNotificatinEnable();
    }

}
