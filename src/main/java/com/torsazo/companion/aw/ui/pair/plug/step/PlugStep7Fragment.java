/*
 * Lets the user choose one scanned Wi-Fi network and, for a secured one, type its password, then
 * hands the choice to the pairing flow. initView checks that Wi-Fi is on, takes the list from
 * getWifiItems and shows the first entry through showWifiList and updateWifiItem. scanReceiver
 * reruns initView when a scan finishes and opens step 10022 when it fails. wifiItems and
 * selectedWifiItem hold the shown list and the current choice for the click handlers. onNextClick
 * puts the chosen item, with its password set, in a Bundle and reports result 10008.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;

import java.util.ArrayList;

import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.WifiUtils;

public class PlugStep7Fragment extends BasePlugStepFragment {
    @BindView(R.id.rl_plug_step_7)
    RelativeLayout mRootRl;
    @BindView(R.id.tv_plug_desc)
    TextView mDescTv;
    @BindView(R.id.tv_plug_join_wifi_hint)
    TextView mHintTv;
    @BindView(R.id.bt_plug_join_wifi)
    Button mButton;
    @BindView(R.id.tv_plug_wifi_ssid)
    TextView mWifiSsidTv;
    @BindView(R.id.et_plug_join_wifi_pwd)
    EditText mPasswordEt;
    @BindView(R.id.rl_plug_join_wifi_item)
    RelativeLayout mWifiItemRl;
    @BindView(com.torsazo.companion.R.id.pwd_switch)
    ImageView mPasswordSwitch;
    @BindView(R.id.rl_plug_join_wifi_pwd)
    RelativeLayout mPasswordRl;
    @BindView(R.id.progress_bar_plug_step_7)
    ProgressBar mProgressBar;

    /**
     * Starts as an empty list. initView replaces it with getWifiItems' result, which may be null,
     * and updateWifiItem replaces it with the list it is given.
     */
    public ArrayList<WifiItem> wifiItems = new ArrayList<>();
    /**
     * Null until updateWifiItem selects an entry. onNextClick writes the password into this object
     * before passing it on.
     */
    public WifiItem selectedWifiItem;

    public boolean passwordVisible;

    @Override
    public void initToolbar() {
        setBackEnabled(true);
        setNavigationIcon(R.drawable.ic_toolbar_back_black);
        setActionBarVisible(false);
        setTitle(com.torsazo.companion.ai.R.string.add_plug_title_step_7);

        // This runs on every initToolbar call, including each time the page is shown again. Any
        // earlier registration is removed first.
        LocalBroadcastHelper.getInstance(context).unregisterReceiver(scanReceiver);
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction("action.SCAN_WIFI_FINISHED");
        wifiFilter.addAction("action.SCAN_WIFI_ERROR");
        LocalBroadcastHelper.getInstance(context).registerReceiver(scanReceiver, wifiFilter);
    }

    /**
     * initView calls this only for a nonempty list. It swaps the progress bar for the content and
     * wires the next and switch buttons.
     */
    public final void showWifiList() {
        mProgressBar.setVisibility(View.INVISIBLE);
        mRootRl.setVisibility(View.VISIBLE);
        mDescTv.setText(com.torsazo.companion.ai.R.string.add_plug_desc_step_7);
        mButton.setOnClickListener(this::onNextClick);
        mPasswordSwitch.setSelected(passwordVisible);
        mPasswordSwitch.setOnClickListener(this::onPasswordSwitchClick);
        // Index 0 means every call selects the first network again, even if the user had picked
        // another one before the new scan.
        updateWifiItem(wifiItems, 0);
    }

    @Override
    public int getLayoutId() {
        return com.torsazo.companion.ai.R.layout.fragment_plug_step_7;
    }

    /**
     * Runs when the view is built and again after each finished scan. With Wi-Fi off it leaves the
     * list untouched and opens step 10022. A null or empty result shows nothing, and the progress
     * bar stays as it was until a later scan brings entries.
     */
    @Override
    public void initView() {
        if (!WifiUtils.isWifiEnabled(wifiManager)) {
            openErrorPage();
            return;
        }
        wifiItems = getWifiItems();
        if (wifiItems != null && wifiItems.size() > 0) {
            showWifiList();
        }
    }

    /**
     * Hides the keyboard, then gives the whole list to the listener with the value 1 so another
     * network can be chosen.
     */
    private void onWifiItemClick(View view) {
        hideInputMethod();
        listener.onWifiListReceived(1, wifiItems);
    }

    private void onNextClick(View view) {
        // A network counts as open only when cipher and encryption are both 0. Cipher 0 with
        // encryption 2, for example, still needs a password. updateWifiItem uses the same test to
        // set up the button.
        boolean noPassword = selectedWifiItem.cipher == 0 && selectedWifiItem.encryption == 0;
        if (noPassword) {
            selectedWifiItem.password = "";
        } else {
            String password = mPasswordEt.getText().toString();
            // The password is taken as typed and Base64 encoded with DEFAULT flags, which add a
            // trailing newline. For example, "abc" becomes "YWJj\n".
            selectedWifiItem.password = new String(Base64.encode(password.getBytes(), Base64.DEFAULT));
        }
        Bundle bundle = new Bundle();
        // PlugStep8Fragment.onAttach reads the item back from this key.
        bundle.putParcelable("wifi_item_selected", selectedWifiItem);
        listener.onStepResult(10008, bundle);
    }

    private void onPasswordSwitchClick(View view) {
        togglePasswordVisibility();
    }

    public final void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        mPasswordSwitch.setSelected(passwordVisible);
        if (passwordVisible) {
            mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation is swapped.
        mPasswordEt.setSelection(mPasswordEt.getText().length());
    }

    /**
     * Registered in initToolbar and removed in onDestroyView. Other actions are ignored.
     */
    public BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "action.SCAN_WIFI_FINISHED")) {
                initView();
            } else if (TextUtils.equals(action, "action.SCAN_WIFI_ERROR")) {
                openErrorPage();
            }
        }
    };

    public final void openErrorPage() {
        listener.onStepSelected(10022);
    }

    /**
     * Removing the receiver here stops a late scan broadcast from running initView against views
     * that are no longer bound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scanReceiver != null) {
            LocalBroadcastHelper.getInstance(context).unregisterReceiver(scanReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.debug("PlugStep7Fragment", "onHiddenChanged: hidden = %s", hidden);
        if (!hidden) {
            initToolbar();
        }
    }

    @Override
    public String getPageName() {
        return "ticplugpair_select_wifi";
    }


    /**
     * Shows the entry at index and sets up the password area and button for it. An empty list
     * returns with nothing changed, and an index outside the list makes get throw.
     */
    public void updateWifiItem(ArrayList<WifiItem> wifiItems, int index) {
        if (wifiItems.size() <= 0) {
            return;
        }
        WifiItem wifiItem = wifiItems.get(index);
        // Computed before selectedWifiItem is replaced, and true only when an earlier choice
        // exists. Going from SSID A to B clears the typed password, while the first choice keeps
        // whatever is in the field.
        boolean ssidChanged = selectedWifiItem != null && !TextUtils.equals(selectedWifiItem.ssid, wifiItem.ssid);
        this.wifiItems = wifiItems;
        this.selectedWifiItem = wifiItem;
        String ssid = selectedWifiItem.ssid;
        // The item keeps the SSID Base64 encoded. Only the text shown here is decoded.
        mWifiSsidTv.setText(new String(Base64.decode(ssid, Base64.DEFAULT)));
        boolean noPassword = selectedWifiItem.cipher == 0 && selectedWifiItem.encryption == 0;
        // Open networks can continue at once. Secured ones need a password, tracked by the watcher below.
        mButton.setEnabled(noPassword);
        mButton.setVisibility(View.VISIBLE);
        mWifiItemRl.setOnClickListener(view -> {
            onWifiItemClick(view);
        });
        if (noPassword) {
            mHintTv.setVisibility(View.VISIBLE);
            mPasswordRl.setVisibility(View.INVISIBLE);
            mHintTv.setText(com.torsazo.companion.ai.R.string.add_plug_hint_step_7);
        } else {
            if (ssidChanged) {
                mPasswordEt.setText("");
            }
            // If the same secured network is chosen again with a password still typed, the button
            // is enabled at once.
            mButton.setEnabled(mPasswordEt.getText().length() > 0);
            mHintTv.setVisibility(View.INVISIBLE);
            mPasswordRl.setVisibility(View.VISIBLE);
            mPasswordEt.requestFocus();
            mPasswordEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The check counts the raw text, which onNextClick sends as typed.
                    mButton.setEnabled(s.length() > 0);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }
}
