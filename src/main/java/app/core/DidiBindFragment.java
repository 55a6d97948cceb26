/*
 * Drives a phone-binding screen for a taxi account. The user enters a phone number, requests an
 * SMS code, solves an image captcha if the server asks for one, and then submits the code to bind.
 * Every edit to the phone or code input runs updateButtonStates, which enables or disables the
 * buttons. Clicks go through onClick to requestCaptcha, checkImageCaptcha or checkCaptcha, and
 * each sends a GET with the account token through the app's shared Volley queue. After a
 * successful code request, CountdownHandler calls startCountdown once a second, and
 * countdownSecond marks whether a countdown is running.
 */
package app.core;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torsazo.companion.CompanionApplication;
import com.torsazo.companion.R;
import com.torsazo.companion.account.network.api.ResponseBean;
import com.torsazo.companion.magic.taxi.TaxiResponseBean;
import com.torsazo.companion.magic.taxi.didi.MagicDidiBindActivity;
import com.torsazo.companion.setting.CompanionSetting;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Serves as the click listener itself, so one onClick method handles all five buttons wired in
 * initView by checking the view id.
 */
public class DidiBindFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "DidiBindFragment";
    /**
     * The only message what-value that CountdownHandler acts on; messages with any other value are
     * ignored.
     */
    private static final int COUNT_DOWN_HANDLER_MSG_WHAT = 0x01;

    /**
     * Seconds left before a new code can be requested. The value 60 means no countdown is running:
     * updateButtonStates manages the acquire button only while it holds exactly 60, and
     * startCountdown resets it to 60 when it reaches 0.
     */
    private int countdownSecond = 60;

    private Button acquireButton;
    private EditText captchaInput;
    private EditText phoneInput;
    private Button bindButton;
    private ImageButton phoneClearButton;
    private TextView tipsView;

    private LinearLayout imageRoot;
    private Button imageSendButton;
    private TextView imageTipsView;
    private Button imageFlushButton;
    private EditText imageInput;
    private ImageView imageCodeView;
    /**
     * Image captcha address from the last image-code response, kept so the refresh button can
     * reload the picture.
     */
    private String imageUrl;

    /**
     * Set when a code is requested and again when a bind is submitted; checkCaptcha's success
     * callback stores this field, not the current text.
     */
    private String phoneNumber;

    /**
     * Created in initData, so it stays null until onViewCreated has run.
     */
    private CountdownHandler countdownHandler;
    /**
     * Attached to both inputs, so every edit in either one re-evaluates the button states.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            //do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            updateButtonStates();
        }

        @Override
        public void afterTextChanged(Editable s) {
            //do nothing
        }
    };

    /**
     * Looks up and wires the views; onViewCreated calls it before initData, so countdownHandler
     * does not exist yet. The bind and acquire buttons both start disabled.
     */
    private void initView(View root) {
        phoneInput = (EditText) root.findViewById(R.id.phone_number);
        acquireButton = (Button) root.findViewById(R.id.acquire_captcha);
        captchaInput = (EditText) root.findViewById(R.id.captcha);
        phoneInput = (EditText) root.findViewById(R.id.phone_number);
        bindButton = (Button) root.findViewById(R.id.bind);
        phoneClearButton = (ImageButton) root.findViewById(R.id.phone_clear);
        tipsView = (TextView) root.findViewById(R.id.tips);

        acquireButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(inputWatcher);
        captchaInput.addTextChangedListener(inputWatcher);

        setBindButtonState(false);

        setAcquireButtonState(false);

        phoneInput.addTextChangedListener(inputWatcher);

        // Views of the image captcha panel; requestCaptcha shows the panel and checkImageCaptcha
        // hides it again on success.
        imageRoot = (LinearLayout) root.findViewById(R.id.image_root);
        imageCodeView = (ImageView) root.findViewById(R.id.image_code);
        imageInput = (EditText) root.findViewById(R.id.image_edit);
        imageFlushButton = (Button) root.findViewById(R.id.image_flush_btn);
        imageSendButton = (Button) root.findViewById(R.id.image_send);
        imageTipsView = (TextView) root.findViewById(R.id.image_tips);

        imageFlushButton.setOnClickListener(this);
        imageSendButton.setOnClickListener(this);

    }

    /**
     * Toggles the acquire button's enabled flag and switches its text between black and gray to
     * match.
     */
    private void setAcquireButtonState(boolean enabled) {
        if (enabled) {
            acquireButton.setEnabled(true);
            acquireButton.setTextColor(getResources().getColor(R.color.black_text_color));
        } else {
            acquireButton.setEnabled(false);
            acquireButton.setTextColor(getResources().getColor(R.color.gray_text_color));
        }
    }

    private void setImageSendButtonState(boolean enabled) {
        if (enabled) {
            imageSendButton.setEnabled(true);
            imageSendButton.setBackgroundResource(R.drawable.btn_purple_solid_rect_oval_selector);
        } else {
            imageSendButton.setEnabled(false);
            imageSendButton.setBackgroundResource(
                    R.drawable.solid_gray_rect_oval_btn_bg_normal);
        }
    }

    /**
     * Switches the bind button between an enabled purple background and a disabled gray one;
     * setImageSendButtonState uses the same two backgrounds for the image send button.
     */
    private void setBindButtonState(boolean enabled) {
        if (enabled) {
            bindButton.setEnabled(true);
            bindButton.setBackgroundResource(R.drawable.btn_purple_solid_rect_oval_selector);
        } else {
            bindButton.setEnabled(false);
            bindButton.setBackgroundResource(
                    R.drawable.solid_gray_rect_oval_btn_bg_normal);
        }
    }

    /**
     * Submits the SMS code; an empty code only shows a tip. The bind button stays disabled while
     * the request is in flight, and any failure re-enables it together with the acquire button.
     */
    private void checkCaptcha() {
        if (TextUtils.isEmpty(captchaInput.getText().toString())) {
            tipsView.setText(R.string.tips_capthca_inconsistancy);
        } else {
            setBindButtonState(false);
            String securityCode = captchaInput.getText().toString();
            phoneNumber = phoneInput.getText().toString();
            // The base URL can be overridden with the companion.taxi.base_url system property; the
            // code is URI-encoded, while the token is appended as it is.
            String url = System.getProperty("companion.taxi.base_url", "https://service.example") + "/taxi/didi/verify"
                    + "?sms_code=" + Uri.encode(securityCode)
                    + "&token=" + AccountSettings.getInstance(getActivity()).getToken();
            // Masks everything after token= up to the next ampersand before logging, so the log
            // shows the endpoint and code but not the token.
            Logger2.log(TAG, "checkCaptcha verifyUrl = " + url.replaceAll("token=[^&]*", "token=***"));
            TextRequest request = new TextRequest(Method.GET, url, null,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger2.log(TAG, "response = " + response);
                            ResponseBean responseBean =
                                    GsonUtils.fromJson(response, TaxiResponseBean.class);
                            // On success the page switches through the hosting activity, so that
                            // activity must be a MagicDidiBindActivity for the cast to work.
                            if (responseBean != null && responseBean.isSuccess()) {
                                // A page left meanwhile is not switched; the phone is stored anyway.
                                if (isAdded()) {
                                    ((MagicDidiBindActivity) getActivity()).
                                            switchFragmentByKey("key_bind_success");
                                }
                                CompanionSetting.setDidiPhone(phoneNumber);
                            } else if (isAdded()) {
                                setAcquireButtonState(true);
                                setBindButtonState(true);
                                // Falls back to a generic error string when the body did not parse
                                // or carries no message.
                                tipsView.setText(responseBean == null ||
                                        TextUtils.isEmpty(responseBean.getErrorMsg()) ?
                                        getResources().getString(R.string.code_query_error)
                                        : responseBean.getErrorMsg());
                            }

                        }
                    },
                    new ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger2.log(TAG, "onErrorResponse = " + error.getMessage());
                            if (!isAdded()) {
                                return;
                            }
                            setAcquireButtonState(true);
                            setBindButtonState(true);
                            tipsView.setText(R.string.magic_network_error);
                        }
                    });
            CompanionApplication.getInstance().appRequestQueue.add(request);
        }
    }

    /**
     * Sends the typed image captcha answer. On success it hides the image panel and reports that
     * the SMS code was sent, but it does not start the countdown.
     */
    private void checkImageCaptcha() {
        if (TextUtils.isEmpty(imageInput.getText().toString())) {
            imageTipsView.setText(R.string.tips_capthca_inconsistancy);
        } else {
            setImageSendButtonState(false);
            String url = System.getProperty("companion.taxi.base_url", "https://service.example") + "/taxi/didi/image"
                    + "?image_code=" + Uri.encode(imageInput.getText().toString())
                    + "&token=" + AccountSettings.getInstance(getActivity()).getToken();
            Logger2.log(TAG, "checkImageCaptcha imageUrl = " + url.replaceAll("token=[^&]*", "token=***"));
            TextRequest request = new TextRequest(Method.GET, url, null,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger2.log(TAG, "response = " + response);
                            // Unlike checkCaptcha, a detached fragment discards the whole result
                            // here.
                            if (!isAdded()) {
                                return;
                            }
                            ResponseBean responseBean =
                                    GsonUtils.fromJson(response, TaxiResponseBean.class);
                            if (responseBean != null && responseBean.isSuccess()) {
                                imageRoot.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), R.string.verify_code_has_send, Toast.LENGTH_SHORT).show();
                            } else {
                                setImageSendButtonState(true);
                                imageTipsView.setText(responseBean == null ||
                                        TextUtils.isEmpty(responseBean.getErrorMsg()) ?
                                        getResources().getString(R.string.code_query_error)
                                        : responseBean.getErrorMsg());
                            }
                        }
                    },
                    new ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger2.log(TAG, "onErrorResponse = " + error.getMessage());
                            if (!isAdded()) {
                                return;
                            }
                            setImageSendButtonState(true);
                            imageTipsView.setText(R.string.magic_network_error);
                        }
                    });
            CompanionApplication.getInstance().appRequestQueue.add(request);
        }
    }

    /**
     * Asks the server to text a code to the typed phone number. There are three outcomes: success
     * starts the countdown; an image-code reply shows the image panel and loads its picture;
     * anything else re-enables the button with the server's message.
     */
    private void requestCaptcha() {
        phoneNumber = phoneInput.getText().toString();
        String url = System.getProperty("companion.taxi.base_url", "https://service.example") + "/taxi/authorization"
                + "?phone=" + Uri.encode(phoneNumber)
                + "&source=didi"
                + "&origin=WATCH"
                + "&token=" + AccountSettings.getInstance(getActivity()).getToken();
        Logger2.log(TAG, "doRequestCaptcha url = " + url.replaceAll("token=[^&]*", "token=***"));
        TextRequest request = new TextRequest(Method.GET, url, null,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger2.log(TAG, "response = " + response);
                        if (!isAdded()) {
                            return;
                        }
                        // A null body skips this block and gets the network-error tip below; a
                        // body that parses to null gets the send-failure tip instead.
                        if (response != null) {
                            TaxiResponseBean responseBean = GsonUtils.fromJson(response, TaxiResponseBean.class);
                            if (responseBean != null) {
                                if (responseBean.isSuccess()) {
                                    Logger2.log(TAG, "isSuccess");
                                    // This first message runs startCountdown at once, and
                                    // startCountdown then schedules itself every second.
                                    countdownHandler.sendEmptyMessage(COUNT_DOWN_HANDLER_MSG_WHAT);
                                    Toast.makeText(getActivity(), R.string.verify_code_has_send, Toast.LENGTH_SHORT).show();
                                } else if (responseBean.isImageCode()) {
                                    // The server wants an image captcha solved first
                                    Logger2.log(TAG, "isImageCode");
                                    // redirectUrl is stored so the refresh button can reload the
                                    // same image later.
                                    imageUrl = responseBean.redirectUrl;
                                    imageRoot.setVisibility(View.VISIBLE);
                                    imageInput.requestFocus();
                                    new ImageLoadTask().execute(imageUrl);
                                } else {
                                    setAcquireButtonState(true);
                                    tipsView.setText(TextUtils.isEmpty(responseBean.getErrorMsg()) ?
                                            getResources().getString(R.string.sms_send_fail) :
                                            responseBean.getErrorMsg());
                                }
                                return;
                            } else {
                                setAcquireButtonState(true);
                                tipsView.setText(getResources().getString(R.string.sms_send_fail));
                                return;
                            }
                        }
                        setAcquireButtonState(true);
                        tipsView.setText(getResources().getString(R.string.magic_network_error));
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger2.log(TAG, "onErrorResponse = " + error.getMessage());
                        if (!isAdded()) {
                            return;
                        }
                        setAcquireButtonState(true);
                        tipsView.setText(R.string.sms_send_error);
                    }
                });

        CompanionApplication.getInstance().appRequestQueue.add(request);
    }

    /**
     * Clears any tip, then enables bind only when both the phone and the code pass their checks,
     * and shows the clear button only when the phone text is not empty.
     */
    private void updateButtonStates() {
        tipsView.setText("");

        if (BaseAccountUtil.isValidPhone(phoneInput.getText().toString()) &&
                BaseAccountUtil.isValidCaptcha(captchaInput.getText().toString())) {
            setBindButtonState(true);
        } else {
            setBindButtonState(false);
        }

        phoneClearButton.setVisibility(TextUtils.isEmpty(phoneInput.getText())
                ? View.GONE : View.VISIBLE);

        // While a countdown runs, startCountdown controls the acquire button, so typing cannot
        // re-enable it early.
        if (countdownSecond == 60) {
            setAcquireButtonState(BaseAccountUtil.isValidPhone(phoneInput.getText().toString()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_didi_bind, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    /**
     * Hook called last in initData; it is empty here, so subclasses can override it.
     */
    protected void onDataInitialized() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so the handler stops calling startCountdown once the fragment is
        // destroyed.
        countdownHandler.removeMessages(COUNT_DOWN_HANDLER_MSG_WHAT);
    }

    @SuppressLint("StringFormatInvalid")
    private void startCountdown() {
        if (countdownSecond > 0) {
            setAcquireButtonState(false);
            acquireButton.setText(String.format(
                    getResources().getString(R.string.retry_verify_code),
                    "(" + countdownSecond + ")"));
            countdownSecond--;

            countdownHandler.sendEmptyMessageDelayed(COUNT_DOWN_HANDLER_MSG_WHAT,
                    1000);
        } else {
            // Drops any tick still queued before the button returns to its idle state.
            countdownHandler
                    .removeMessages(COUNT_DOWN_HANDLER_MSG_WHAT);
            setAcquireButtonState(true);
            acquireButton.setText(R.string.acquire_verify_code);
            countdownSecond = 60;
        }
    }

    private void initData() {
        // Prefills the phone number saved in account settings and puts the cursor at the end.
        // setText triggers the watcher, and then the acquire button is forced on without checking
        // the number.
        String lastPhone = AccountSettings.getInstance(getActivity()).getPhone();

        if (!TextUtils.isEmpty(lastPhone)) {
            phoneInput.setText(lastPhone);
            phoneInput.setSelection(lastPhone.length());
            setAcquireButtonState(true);
        } else {
            phoneClearButton.setVisibility(View.GONE);
        }

        // Bind starts disabled even if the watcher enabled it while the phone was being prefilled.
        setBindButtonState(false);
        countdownHandler = new CountdownHandler(this);

        onDataInitialized();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.acquire_captcha) {
            requestCaptcha();
        } else if (id == R.id.bind) {
            checkCaptcha();
        } else if (id == R.id.phone_clear) {
            phoneInput.setText("");
            phoneClearButton.setVisibility(View.GONE);
        } else if (id == R.id.image_flush_btn) {
            new ImageLoadTask().execute(imageUrl);
        } else if (id == R.id.image_send) {
            checkImageCaptcha();
        }
    }

    /**
     * The class is static and holds the fragment only through a weak reference, so queued messages
     * do not keep a destroyed fragment alive. Once the fragment has been collected, a tick does
     * nothing.
     */
    public static class CountdownHandler extends Handler {
        private WeakReference<DidiBindFragment> fragmentRef;

        public CountdownHandler(DidiBindFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DidiBindFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case COUNT_DOWN_HANDLER_MSG_WHAT:
                    fragment.startCountdown();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Non-static task that downloads the captcha image off the main thread and sets it on the
     * image view. It reads the imageUrl field when it runs, not the argument passed to execute.
     */
    public class ImageLoadTask extends AsyncTask<String, Void, Drawable> {

        @Override
        protected Drawable doInBackground(String... params) {
            Drawable drawable = null;
            // Any IOException, including a malformed address, is logged and makes the task return
            // null.
            try {
                Logger2.log(TAG, "ImageLoadTask load from = " + imageUrl);
                InputStream inputStream = new URL(imageUrl).openStream();
                drawable = Drawable.createFromStream(inputStream, null);
            } catch (IOException e) {
                Logger2.log(TAG, e.toString());
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);
            // A failed load keeps whatever image was shown before.
            if (result != null) {
                imageCodeView.setImageDrawable(result);
            }
        }
    }
}
