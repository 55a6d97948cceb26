/*
 * Collects a network entered by hand. The SSID and password text watchers and the encryption radio
 * group each write into the shared wifiItem and then call updateButtonState, so the submit button
 * follows the latest input on every change. Choosing the open option hides the password row, and
 * the secured options show it. On submit, a fresh WifiItem is built from wifiItem and passed on
 * through the inherited listener.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;

import app.core.ByteEncoder;

/**
 * Form for entering a network by hand. The SSID, the encryption choice and the password are
 * gathered into wifiItem, an encoded copy of which is handed to step 10008 under
 * "wifi_item_selected".
 */
public class PlugManualWifiFragment extends BasePlugStepFragment {
  /**
   * Starts false, so the password is masked until the switch icon is first tapped; the icon's
   * selected state mirrors this flag.
   */
  public boolean passwordVisible;

  @BindView(R.id.tv_plug_desc)
  TextView mDescTv;

  @BindView(R.id.et_manual_ssid)
  EditText mSsidEt;

  @BindView(R.id.tv_manual_hint)
  TextView mHintTv;

  @BindView(R.id.rl_manual_wifi_pwd)
  RelativeLayout mPasswordRl;

  @BindView(R.id.et_manual_password)
  EditText mPasswordEt;

  @BindView(com.torsazo.companion.R.id.pwd_switch)
  ImageView mPasswordSwitch;

  @BindView(R.id.rg_manual)
  RadioGroup mRadioGroup;

  @BindView(R.id.bt_manual_wifi)
  Button mButton;

  /**
   * wifi Item.
   */
  public WifiItem wifiItem = new WifiItem();

  @Override
  public void initToolbar() {
    setTitle(R.string.join_your_network);
    setNavigationIcon(R.drawable.ic_back_close);
    setActionBarVisible(false);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_plug_manual_config;
  }

  @Override
  public void initView() {
    mDescTv.setText(R.string.add_plug_manual_config_desc);
    mRadioGroup.setOnCheckedChangeListener(this::onEncryptionChecked);
    mPasswordSwitch.setSelected(passwordVisible);
    mPasswordSwitch.setOnClickListener(v -> togglePasswordVisibility());
    mSsidEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Spaces around the SSID are dropped, so "  Home " is stored as "Home", and an entry of
        // only spaces counts as empty.
        String ssid = s.toString().trim();
        wifiItem.ssid = ssid;
        updateButtonState();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    mPasswordEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The password is stored exactly as typed.
        String password = s.toString();
        wifiItem.password = password;
        updateButtonState();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    mButton.setOnClickListener(this::onSubmitWifi);
  }

  /**
   * Maps each radio option to an encryption and cipher pair: open 0/0, WEP 0/1, WPA 4/4, WPA2 8/4.
   * Any other id leaves wifiItem unchanged but still refreshes the button.
   */
  private void onEncryptionChecked(RadioGroup group, int checkedId) {
    switch (checkedId) {
      case R.id.wifi_encrypt_open:
        hidePasswordFields();
        wifiItem.encryption = 0;
        wifiItem.cipher = 0;
        break;
      case R.id.wifi_encrypt_wep:
        showPasswordFields();
        wifiItem.encryption = 0;
        wifiItem.cipher = 1;
        break;
      case R.id.wifi_encrypt_wpa:
        showPasswordFields();
        wifiItem.encryption = 4;
        wifiItem.cipher = 4;
        break;
      case R.id.wifi_encrypt_wpa2:
        showPasswordFields();
        wifiItem.encryption = 8;
        wifiItem.cipher = 4;
        break;
      default:
    }
    updateButtonState();
  }

  /**
   * Sets the SSID keyboard action to Next so the user can move on to the password;
   * hidePasswordFields sets Done because the SSID is then the last input.
   */
  public final void showPasswordFields() {
    mHintTv.setVisibility(View.GONE);
    mPasswordRl.setVisibility(View.VISIBLE);
    mSsidEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
  }

  public final void hidePasswordFields() {
    mHintTv.setVisibility(View.VISIBLE);
    mPasswordRl.setVisibility(View.GONE);
    mSsidEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
  }

  /**
   * Flips between plain and masked display. The selection is then moved to the end of the text, so
   * the cursor stays after the last character once the transformation changes.
   */
  public final void togglePasswordVisibility() {
    passwordVisible = !passwordVisible;
    mPasswordSwitch.setSelected(passwordVisible);
    if (passwordVisible) {
      mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    } else {
      mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
    mPasswordEt.setSelection(mPasswordEt.getText().length());
  }

  /**
   * Enables the button only when the input suffices for the chosen security: an open network needs
   * only a non-empty SSID, and any other choice needs both SSID and password. For example, WPA2
   * with SSID "Home" and an empty password stays disabled, and switching to open then enables it.
   */
  public final void updateButtonState() {
    if (isOpenNetwork()) {
      if (TextUtils.isEmpty(wifiItem.ssid)) {
        mButton.setEnabled(false);
      } else {
        mButton.setEnabled(true);
      }
    } else {
      if (TextUtils.isEmpty(wifiItem.ssid) || TextUtils.isEmpty(wifiItem.password)) {
        mButton.setEnabled(false);
      } else {
        mButton.setEnabled(true);
      }
    }
  }

  /**
   * Open means both codes are zero, so WEP (0/1) counts as secured even though its encryption is
   * 0.
   */
  public final boolean isOpenNetwork() {
    return wifiItem.cipher == 0 && wifiItem.encryption == 0;
  }

  /**
   * The button is enabled only with a non-empty SSID, so ssid is non-null here. The password is
   * read only for secured choices, which also require it. Both fields are sent in their
   * ByteEncoder form on a copy, so wifiItem keeps the values as typed.
   */
  private void onSubmitWifi(View v) {
    WifiItem item = new WifiItem();
    item.encryption = wifiItem.encryption;
    item.cipher = wifiItem.cipher;
    // getBytes uses the platform default charset before encoding.
    item.ssid = ByteEncoder.encode(wifiItem.ssid.getBytes());
    if (isOpenNetwork()) {
      // Open networks send an empty password, whatever text is left in the hidden field.
      item.password = "";
    } else {
      item.password = ByteEncoder.encode(wifiItem.password.getBytes());
    }
    Bundle bundle = new Bundle();
    bundle.putParcelable("wifi_item_selected", item);
    listener.onStepResult(10008, bundle);
  }
}
