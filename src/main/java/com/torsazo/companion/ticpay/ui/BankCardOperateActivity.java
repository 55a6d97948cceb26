/*
 * Runs a bank-card screen with two modes. In add mode, a typed card number is checked with a
 * bin-code request, an open-card application is built from that result, and the new card's info
 * screen is opened. In activate mode, an SMS code is requested, a countdown runs, and the typed
 * code is sent to activate the card. Requests are posted through MessageFactory, and their result
 * or error bundles come back to handleMessage, which uses each bundle's callback id to pick the
 * next step. The fields operation, mpanId, appInfo and addCardSuccess carry state between steps,
 * and addCardSuccess decides whether leaving the page broadcasts and stores the card.
 */
package com.torsazo.companion.ticpay.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.log.Properties;
import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.unionpay.tsmservice.ble.data.AppUniteApplyRecord;
import com.unionpay.tsmservice.ble.data.CheckBinCodeInfo;
import com.unionpay.tsmservice.ble.request.OpenUniteCardApplyActivityWithRiskInfoRequestParams;
import com.unionpay.tsmservice.ble.result.CheckBinCodeResult;
import com.unionpay.tsmservice.ble.result.GetActivityUniteApplyResult;
import com.unionpay.tsmservice.ble.result.GetSMSAuthCodeResult;
import com.unionpay.tsmservice.ble.result.UniteCardActiveResult;

import app.core.AccountSettings;
import app.core.Analytics3;
import app.core.BankCardItem;
import app.core.BankCardManager;
import app.core.BankCardUtils;
import app.core.BaseActivity;
import app.core.CardStore;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.MainThreadHandler;
import app.core.MessageFactory;

public class BankCardOperateActivity extends BaseActivity implements View.OnClickListener, MainThreadHandler.MessageListener {
    private static final String TAG = "BankCardOperate";

    // request types, also returned as callback ids
    private static final int CHECK_BIN_CODE = 1030;
    private static final int OPEN_CARD_APPLY = 1031;
    private static final int GET_SMS_AUTH_CODE = 1033;
    private static final int UNITE_CARD_ACTIVE = 1034;
    /**
     * What of the self-sent countdown tick, handled in handleMessage beside the result types
     * below.
     */
    private static final int UPDATE_TIMER = 11;

    // message types delivered to handleMessage
    private static final int MSG_RESULT = 0;
    /**
     * The Bundle in obj holds errorCode, errorDesc and callback_id, read by handleErrorResult.
     */
    private static final int MSG_ERROR = 1;
    // arg1 carries the callback id of the finished request
    private static final int MSG_CALLBACK = 3;

    // UnionTSM
    private static final String SMS_AUTH_CODE = "smsAuthCode";
    /**
     * Keys used in request and result Bundles; the same keys are read back from result Bundles.
     */
    private static final String CHECK_BIN_CODE_ID_NO_KEY = "idNo";
    private static final String RESULT_ERROR_CODE = "errorCode";
    private static final String CHECK_BIN_CODE_CARD_INFO_KEY = "result";
    private static final String MPAN_ID = "mpanId";
    private static final String MPAN_PARCEL = "param";

    /**
     * Value of the "operation" intent extra; OPERATION_ADD is also the default when the extra is
     * absent.
     */
    private static final int OPERATION_ADD = 0;
    private static final int OPERATION_ACTIVATE = 1;

    public View addLayout;
    public TextView titleView;
    public TextView subtitleView;
    public EditText numberEditText;
    public Button nextButton;
    public TextView errorTips;
    public TextView timerView;

    public BankCardItem appInfo;
    /**
     * Fixed at creation from the intent, unlike operation, which onActivateCodeRequested can
     * switch from add to activate later; it decides whether a finished activation returns a result
     * or opens the payment center.
     */
    public boolean activateOnly;
    public int operation;
    /**
     * Gate for sendAddCardBroadcast; it becomes true after a successful open-card application or
     * when the info screen returns RESULT_OK.
     */
    public boolean addCardSuccess;

    /**
     * Sent with every SMS-code and activation request; it comes from the stored card in onCreate
     * or from the open-card application result.
     */
    public String mpanId;
    /**
     * A value of 60 means no countdown is running; tickCountdown counts it down and resets it to
     * 60 when it reaches zero.
     */
    public int remainingSeconds = 60;

    /**
     * Receives both the countdown ticks and request results; onDestroy clears it so no tick or
     * result runs after the page is gone.
     */
    public MainThreadHandler handler = new MainThreadHandler(this);
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_operate);

        hideToolBar();

        Intent intent = getIntent();
        if (intent != null) {
            // In activate mode the appAid extra must point to a stored card, otherwise mpanId
            // stays null for the SMS request.
            operation = intent.getIntExtra("operation", OPERATION_ADD);
            activateOnly = operation == OPERATION_ACTIVATE;
            String appAid = intent.getStringExtra("appAid");
            if (!TextUtils.isEmpty(appAid)) {
                appInfo = BankCardManager.getInstance().findCardByAid(appAid);
                if (appInfo != null) {
                    mpanId = appInfo.mpanId;
                }
            }
        }
        numberEditText = findViewById(R.id.number_et);
        addLayout = findViewById(R.id.layout_add);
        errorTips = findViewById(R.id.error_tips);
        nextButton = findViewById(R.id.next);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);
        timerView = findViewById(R.id.timer);

        // Puts the cursor at the end of any prefilled text before the watcher is attached, so this
        // call causes no reformatting.
        numberEditText.setSelection(numberEditText.getText().length());
        numberEditText.addTextChangedListener(cardNumberWatcher);

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        timerView.setOnClickListener(this);
        updateNextButtonState();

        // Paired with the exit message sent in onDestroy.
        MessageProxyClient.getInstance().sendMessage(
                "/ticpay/enter_ticpay_page", new byte[]{1});
        // Activation needs no user action to start: the SMS code is requested as soon as the page
        // opens.
        if (operation == OPERATION_ACTIVATE) {
            showActivateCodeInput();
            requestActivateCode();
        } else {
            showCardNumberInput();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageProxyClient.getInstance().sendMessage(
                "/ticpay/exit_ticpay_page", new byte[]{1});
        // Stops a running countdown and drops results that arrive after destruction.
        handler.removeCallbacksAndMessages(null);
        MessageFactory.getHandler().removeMessages(1028);
        dismissProgressDialog();
    }

    public final TextWatcher cardNumberWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only card numbers are regrouped; an activation code is left exactly as typed.
            if (operation == OPERATION_ADD) {
                // The listener is detached while setText runs, because setText would otherwise
                // fire afterTextChanged again and recurse endlessly.
                numberEditText.removeTextChangedListener(this);
                String number = formatCardNumber(s.toString());
                numberEditText.setText(number);
                numberEditText.setSelection(number.length());
                numberEditText.addTextChangedListener(this);
            }
            // Runs in both modes, so the button state and the cleared error tip follow every edit.
            updateNextButtonState();
        }
    };

    public static String formatCardNumber(String number) {
        return spaceEveryFourDigits(number);
    }

    /**
     * Strips existing spaces, then inserts a space every fifth position. Example: "1234567890"
     * gets spaces at index 4 and then 9, giving "1234 5678 90". The strict less-than test means no
     * trailing space: "12345678" becomes "1234 5678".
     */
    public static String spaceEveryFourDigits(String number) {
        StringBuilder sb = new StringBuilder(number.replaceAll(" ", ""));
        for (int i = 4; i < sb.length(); i += 5) {
            sb.insert(i, " ");
        }
        return sb.toString();
    }

    /**
     * Keeps only the last four characters for logs and analytics, e.g. "1234567890" becomes
     * "****7890"; null or four or fewer characters give "****".
     */
    private static String maskCardNumber(String number) {
        if (number == null || number.length() <= 4) {
            return "****";
        }
        return "****" + number.substring(number.length() - 4);
    }

    public final void updateNextButtonState() {
        errorTips.setText("");
        String number = getInputCardNumber();
        // Because && binds tighter than ||, add mode requires a number that passes
        // BankCardUtils.isCardNumber, while activate mode only requires non-empty text.
        boolean valid = operation == OPERATION_ADD && BankCardUtils.isCardNumber(number)
                || operation == OPERATION_ACTIVATE && !TextUtils.isEmpty(number);
        if (valid) {
            nextButton.setBackgroundResource(R.drawable.btn_blue_solid_rect_oval_selector);
            nextButton.setEnabled(true);
        } else {
            nextButton.setBackgroundResource(R.drawable.solid_gray_rect_oval_btn_bg_normal);
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            exitPage(true);
        } else if (id == R.id.back) {
            exitPage(false);
        } else if (id == R.id.next) {
            if (operation == OPERATION_ADD) {
                requestOpenCard();
            } else if (operation == OPERATION_ACTIVATE) {
                activateCard();
            }
        } else if (id == R.id.timer) {
            // Resending is allowed only while no countdown is running, that is, while
            // remainingSeconds is 60.
            if (remainingSeconds == 60) {
                requestActivateCode();
            }
        }
    }

    public final void exitPage(boolean needStartTicPay) {
        // Broadcasting before finish lets listeners learn of a newly added card even when the user
        // leaves early.
        sendAddCardBroadcast();
        finish();
        if (needStartTicPay) {
            Intent i = new Intent(this, PaymentCenterActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing payment center and drops screens
            // above it, rather than stacking a new one.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    public final String getInputCardNumber() {
        return  numberEditText.getText().toString().replace(" ", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.debugFormat(TAG, "onActivityResult requestCode = %d ,resultCode = %d ", requestCode,
                resultCode);
        // Request code 1 belongs to the info screen started by openBankCardInfo; a RESULT_OK
        // return moves on to activation by requesting the SMS code.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                addCardSuccess = true;
                requestActivateCode();
            } else {
                addCardSuccess = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the page, so the broadcast must go out here, as exitPage is
        // not used on this path.
        super.onBackPressed();
        sendAddCardBroadcast();
    }

    public final void sendAddCardBroadcast() {
        if (addCardSuccess) {
            // Reads appInfo, which must already be set whenever addCardSuccess is true.
            Logger2.debug(TAG, "success add bank card, aid = " + appInfo.aid);
            Intent intent = new Intent("action.ADD_BANK_CARD");
            intent.putExtra("appAid", appInfo.aid);
            intent.putExtra("status", appInfo.status);
            LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
            CardStore.saveCard(appInfo);
        }
    }

    public final void showProgressDialog(String content) {
        // The dialog is created once and reused. It cannot be cancelled, so it stays up until a
        // result or error handler dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(content);
        progressDialog.show();
    }

    public final void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden, so error paths and
        // onDestroy can call it without checking.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void showCardNumberInput() {
        addLayout.setVisibility(View.VISIBLE);
        updateTitleViews();
        Analytics3.getInstance().trackEvent(BankCardManager.getInstance().getSessionId(),
                "ticpay_bank_input_card_number", null);
    }

    /**
     * Uses the same layout as card-number input. The titles differ only through updateTitleViews,
     * which reads operation, so operation must be set before this is called.
     */
    public final void showActivateCodeInput() {
        addLayout.setVisibility(View.VISIBLE);
        updateTitleViews();
        Analytics3.getInstance().trackEvent(BankCardManager.getInstance().getSessionId(),
                "ticpay_bank_input_active_code", null);
    }

    public final void updateTitleViews() {
        boolean showCardNumberInput = (operation == OPERATION_ADD);
        titleView.setText(showCardNumberInput ? R.string.ticpay_add_bank_card_title : R.string
                .ticpay_title_activate);
        subtitleView.setText(showCardNumberInput ? R.string.ticpay_please_input_card_number : R
                .string.ticpay_subtitle_activate);
        timerView.setVisibility(showCardNumberInput ? View.GONE : View.VISIBLE);
    }

    public final void requestActivateCode() {
        Logger2.debug(TAG, "requestActivateCode mMPanId = " + mpanId);
        // Clearing the field fires the watcher, which disables the next button until a code is
        // typed.
        numberEditText.setText("");
        Message message = MessageFactory.obtainMessage(GET_SMS_AUTH_CODE, this);
        Bundle args = new Bundle();
        args.putString(MPAN_ID, mpanId);
        message.setData(args);
        message.sendToTarget();
        Analytics3.getInstance().trackEvent(BankCardManager.getInstance().getSessionId(),
                "ticpay_bank_request_active_code", null);
    }

    public final void tickCountdown() {
        // Example: starting from 60, each tick shows the current value, decrements, and schedules
        // the next tick one second later. After 1 is shown and the value hits 0, the next tick
        // shows the resend text and resets to 60, which makes the timer clickable again.
        if (remainingSeconds > 0) {
            timerView.setText(String.format(getResources().getString(R.string
                            .ticpay_activate_code_remain_time),
                    remainingSeconds));
            remainingSeconds--;
            handler.sendEmptyMessageDelayed(UPDATE_TIMER, 1000);
        } else {
            handler.removeMessages(UPDATE_TIMER);
            timerView.setText(R.string.ticpay_resend_activate_code);
            remainingSeconds = 60;
        }
    }

    public final void activateCard() {
        // The raw text is sent with no space stripping, because in activate mode the watcher does
        // not format input.
        String activateCode = numberEditText.getText().toString();
        if (TextUtils.isEmpty(activateCode)) {
            return;
        }
        showProgressDialog(getString(R.string.ticpay_waiting));
        // The field is cleared only after the code has been read; a failed activation leaves the
        // user to retype it.
        numberEditText.setText("");
        Logger2.debug(TAG, "doActivateCard mpanId = " + mpanId);
        Message message = MessageFactory.obtainMessage(UNITE_CARD_ACTIVE, handler);
        Bundle args = new Bundle();
        args.putString(SMS_AUTH_CODE, activateCode);
        args.putString(MPAN_ID, mpanId);
        message.setData(args);
        message.sendToTarget();
        Analytics3.getInstance().reportEvent(BankCardManager.getInstance().getSessionId(),
                "ticpay_bank_active_card", null);
    }

    @Override
    public void handleMessage(Message message) {
        // Results can still arrive after finish(); this check ignores them so no views are updated
        // on a closing page.
        if (isFinishing()) {
            Logger2.warn(TAG, "activity is not running.");
            return;
        }

        switch (message.what) {
            case UPDATE_TIMER: {
                tickCountdown();
                break;
            }
            case MSG_CALLBACK: {
                // arg1 holds the callback id of the finished request; only the SMS-code request
                // switches the page to code input.
                onActivateCodeRequested(message.arg1);
                break;
            }
            case MSG_RESULT: {
                Bundle result = (Bundle) message.obj;
                handleResult(result);
                break;
            }
            case MSG_ERROR: {
                Bundle result = (Bundle) message.obj;
                handleErrorResult(result);
                break;
            }
        }
    }

    public final void handleResult(Bundle data) {
        int callbackId = data.getInt("callback_id");
        String errorCode = data.getString(RESULT_ERROR_CODE);
        Object result = data.getParcelable("result");
        String msg = "Code:" + errorCode + "\nResult:" + result + "\nCallbackId:" + callbackId;
        Logger2.info(TAG, "onResult: " + msg);

        switch (callbackId) {
            case CHECK_BIN_CODE:
                // The bin-code result supplies the bank name, card type and terms URL that the
                // open-card application needs.
                CheckBinCodeResult cardInfoResult = (CheckBinCodeResult) data.get
                        (CHECK_BIN_CODE_CARD_INFO_KEY);
                CheckBinCodeInfo checkBinCodeInfo = cardInfoResult.getCheckBinCodeInfo();
                String bankName = checkBinCodeInfo.getBankName();
                String cardType = checkBinCodeInfo.getCardType();

                Logger2.debug(TAG, "\u94f6\u884c\u673a\u6784\u540d\u79f0: " + bankName);
                Logger2.debug(TAG, "\u5361\u7247\u7c7b\u578b: " + cardType);
                Logger2.debug(TAG, "\u94f6\u884c\u534f\u8baeurl\u540e\u7f00: " +
                        checkBinCodeInfo.getTCUrl());
                Logger2.debug(TAG, "\u53d1\u5361\u884c\u56fe\u6807URL: " +
                        checkBinCodeInfo.getIssuerUrl());

                // The application uses the card number currently in the field, with spaces
                // stripped.
                String span = getInputCardNumber();
                OpenUniteCardApplyActivityWithRiskInfoRequestParams param = new
                        OpenUniteCardApplyActivityWithRiskInfoRequestParams();
                // pan
                param.setSpan(span);
                // name
                param.setBankName(bankName);
                // TCUrl
                String tcUrl = checkBinCodeInfo.getTCUrl();
                param.setTCUrl(tcUrl);
                // type
                param.setCardType(cardType);
                // Device number and channel user id come from the account settings rather than the
                // user.
                AccountSettings accountSettings = AccountSettings.getInstance(this);
                param.setCaptureMethod(2);
                param.setFullDeviceNumber(accountSettings.getFullDeviceNumber());
                param.setChntUsrId(accountSettings.getChannelUserId());
                // A fresh item replaces any earlier appInfo; it is completed only if the
                // application returns an mpanId.
                appInfo = new BankCardItem();
                appInfo.bankName = bankName;
                appInfo.cardType = cardType;
                requestOpenCardApply(param);
                break;
            case OPEN_CARD_APPLY:
                GetActivityUniteApplyResult uniteApplyResult = (GetActivityUniteApplyResult) data
                        .get("result");
                AppUniteApplyRecord uniteApplyRecord = uniteApplyResult
                        .getApplyResult();
                String mPanId = uniteApplyRecord.getMPanId();
                // With no mpanId the result is treated as no application: nothing is stored and
                // the page stays on card-number input.
                if (!TextUtils.isEmpty(mPanId)) {
                    String appSpan = uniteApplyRecord.getSPan();
                    String applyResult = uniteApplyRecord.getResult();
                    Logger2.debug(TAG, "\u5b9e\u4f53\u5361\u53f7\uff1a" + maskCardNumber(appSpan));
                    Logger2.debug(TAG, "\u7533\u5361\u7ed3\u679c\uff1a" + applyResult);
                    Logger2.debug(TAG, "mpanid\uff1a" + mPanId);
                    Logger2.debug(TAG, "\u8bbe\u5907\u5361\u53f7\uff1a" + uniteApplyRecord.getMPan());
                    Logger2.debug(TAG, "appid\uff1a" + uniteApplyRecord.getAppId());
                    Logger2.debug(TAG, "\u5361\u7247\u56fe\u6807\uff1a" + uniteApplyRecord.getAppIcon());
                    if (appInfo != null) {
                        appInfo.aid = uniteApplyRecord.getAppId();
                        appInfo.mpanId = mPanId;
                        appInfo.status = "03";
                        appInfo.mpan = uniteApplyRecord.getMPan();
                        appInfo.iconUrl = uniteApplyRecord.getAppIcon();
                        appInfo.span = uniteApplyRecord.getSPan();

                        // The card is registered before the info screen opens, because that screen
                        // is given only the aid.
                        BankCardManager.getInstance().addCard(appInfo);
                    }
                    mpanId = mPanId;
                    // From here on, leaving the page broadcasts and stores the card even if
                    // activation never completes.
                    addCardSuccess = true;
                    openBankCardInfo(appInfo);
                }
                break;
            case GET_SMS_AUTH_CODE:
                GetSMSAuthCodeResult getSMSAuthCodeResult = (GetSMSAuthCodeResult) data.get
                        ("result");
                String expireNode = getSMSAuthCodeResult.getSmsAuthCode().getExpireNote();

                Logger2.debug(TAG, "auth code expire node: " + expireNode);
                // A successful code request starts the countdown at once with the first tick.
                handler.sendEmptyMessage(UPDATE_TIMER);
                break;
            case UNITE_CARD_ACTIVE:
                dismissProgressDialog();
                UniteCardActiveResult cardActiveResult = (UniteCardActiveResult) data.get("result");
                String activeResult = cardActiveResult.getActiveResult();
                Logger2.debug(TAG, "activeResult: " + activeResult);
                // activation succeeded, update the card status
                if (appInfo != null) {
                    // The status is set before exitPage runs, so the broadcast and stored card
                    // carry the post-activation value.
                    appInfo.status = "01";
                }

                // A page opened for activation only hands RESULT_OK back to its caller; an add
                // flow goes on to the payment center.
                if (!activateOnly) {
                    exitPage(true);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }

                // finish() does not stop this method, so analytics still runs after the page
                // starts closing, using masked numbers only.
                if (appInfo == null) {
                    break;
                }
                Properties properties = new Properties();
                properties.put("mpan_id", appInfo.mpanId);
                properties.put("mpan", maskCardNumber(appInfo.mpan));
                properties.put("span", maskCardNumber(appInfo.span));
                properties.put("bank_name", appInfo.bankName);
                Analytics3.getInstance().trackEvent(BankCardManager.getInstance().getSessionId(),
                        "ticpay_bank_open_card_success", properties);
                break;
        }
    }

    public final void handleErrorResult(Bundle data) {
        String errorCode = data.getString("errorCode");
        String errorDesc = data.getString("errorDesc");
        int callbackId = data.getInt("callback_id");
        Logger2.debug(TAG, "errorCode: " + errorCode + ", errorDesc: " + errorDesc + ", callbackId: "
                + callbackId);

        switch (callbackId) {
            // Bin-code and activation failures leave the user on the page with an inline tip, so
            // they can edit the input and retry.
            case CHECK_BIN_CODE:
                dismissProgressDialog();
                errorTips.setText(R.string.ticpay_card_not_support);
                break;
            case UNITE_CARD_ACTIVE:
                dismissProgressDialog();
                errorTips.setText(R.string.ticpay_error_activate_code);
                break;
            default:
                // Any other failure clears the success flag first, so sendAddCardBroadcast and any
                // later exit send no add-card broadcast. The user then sees a system error built
                // from errorCode and errorDesc.
                addCardSuccess = false;
                sendAddCardBroadcast();
                dismissProgressDialog();
                String msg = getString(R.string.ticpay_system_error, errorCode, errorDesc);
                showError(msg);
                break;
        }
    }

    public final void openBankCardInfo(BankCardItem bankCardItem) {
        Intent intent = new Intent(this, BankCardInfoActivity.class);
        intent.putExtra("appAid", bankCardItem.aid);
        // Request code 1 ties the return of this screen to onActivityResult.
        intent.putExtra("downloading", true);
        startActivityForResult(intent, 1);
    }

    public final void onActivateCodeRequested(int callbackId) {
        if (callbackId == GET_SMS_AUTH_CODE) {
            // Switches an add flow into activation after the SMS code was sent, so
            // updateTitleViews shows the code title and the timer.
            operation = OPERATION_ACTIVATE;
            showActivateCodeInput();
        }
    }

    public final void requestOpenCard() {
        String span = getInputCardNumber();
        Logger2.debug(TAG, "requestOpenCard cardNumber = " + maskCardNumber(span));
        // The result returns with callback id CHECK_BIN_CODE, which handleResult turns into
        // requestOpenCardApply.
        Message message = MessageFactory.obtainMessage(CHECK_BIN_CODE, handler);
        Bundle args = new Bundle();
        args.putString(CHECK_BIN_CODE_ID_NO_KEY, span);
        message.setData(args);
        message.sendToTarget();
        Properties properties = new Properties();
        properties.put("bank_number", maskCardNumber(span));
        Analytics3.getInstance().trackEvent(BankCardManager.getInstance().getSessionId(),
                "ticpay_bank_check_bin_code",
                properties);
    }

    public final void requestOpenCardApply(OpenUniteCardApplyActivityWithRiskInfoRequestParams param) {
        Logger2.debug(TAG, "requestOpenCardApply");
        Message msg = MessageFactory.obtainMessage(OPEN_CARD_APPLY, this);
        Bundle args = new Bundle();
        // The parameter object is passed under the "param" key; its result comes back with
        // callback id OPEN_CARD_APPLY.
        args.putParcelable(MPAN_PARCEL, param);
        msg.setData(args);
        msg.sendToTarget();
        Analytics3.getInstance().trackEvent(BankCardManager.getInstance().getSessionId(),
                "ticpay_bank_apply_card", null);
    }
}
