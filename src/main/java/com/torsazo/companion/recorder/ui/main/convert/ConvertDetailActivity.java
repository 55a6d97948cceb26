/*
 * Shows a recording's name and length, lets the user pick short and long speaker options and a
 * language, and submits a conversion request for the file through a SoundViewModel. Intent extras
 * supply the duration, file id and reorder flag. The account observer compares the account's
 * payment time with that duration to enable or disable submission. When the view model posts a
 * conversion result, the activity returns the file id and reorder flag to its caller and finishes.
 * Tapping the no-time notice opens PayActivity, and a successful return from it refreshes the
 * account again.
 */
package com.torsazo.companion.recorder.ui.main.convert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.torsazo.companion.R;
import com.torsazo.companion.proto.AccountProto;
import com.torsazo.companion.recorder.ui.pay.PayActivity;

import app.core.BaseToolbarActivity;
import app.core.SoundViewModel;
import app.core.TimeFormatUtil;

public class ConvertDetailActivity extends BaseToolbarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public TextView shortOneView;
    public TextView shortTwoView;
    public TextView shortThreeView;
    public TextView shortFourView;
    public TextView longOneView;
    public TextView longTwoView;
    public TextView longThreeView;
    public TextView longFourView;
    public Button submitButton;
    public TextView remainingTimeView;
    public TextView noTimeView;

    /**
     * Read from the "duration" extra and formatted as milliseconds; it is 0 when the extra is
     * absent. It is also the threshold that the account's payment time must reach before
     * submission is allowed.
     */
    public long duration;
    public String fileId;
    public boolean reorder;

    /**
     * Option values 1 to 4 sent with submitConvert. Both start at 1 and are reset to 1 when the
     * speaker switch is turned off, so the hidden rows contribute only the defaults.
     */
    public int shortOption = 1;
    public int longOption = 1;
    /**
     * Set first from the package name in initViews and then from the spinner position; the only
     * values assigned are "zh-CN" and "en-US".
     */
    public String language;
    public SoundViewModel viewModel;



    @Override
    public int getLayoutId() {
        return R.layout.activity_convert_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.record_detail);
        // The view model must exist before initViews, which calls viewModel.refresh(), and before
        // observeViewModel subscribes to its results.
        viewModel = ViewModelProviders.of(this).get(SoundViewModel.class);

        initViews();
        observeViewModel();
    }

    public final void observeViewModel() {
        viewModel.accountResult.observe(this, new Observer<AccountProto.SoundAccountResp>() {
            @Override
            public void onChanged(AccountProto.SoundAccountResp resp) {
                remainingTimeView.setText(String.format(getString(R.string.record_convert_remaining_time),
                        TimeFormatUtil.formatHmsFromMillis(resp.getSoundAccount().getPaymentTime())));

                // Both values go through formatHmsFromMillis, so they share a unit. For example, a
                // payment time of 60000 against a duration of 90000 disables submit and shows the
                // no-time notice, while 90000 or more enables submit and hides the notice.
                if (resp.getSoundAccount().getPaymentTime() < duration) {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bg_record_order_btn_disable));
                    noTimeView.setVisibility(View.VISIBLE);
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bg_record_order_btn));
                    noTimeView.setVisibility(View.GONE);
                }
            }
        });

        viewModel.convertResult.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String convertResp) {
                // Result code 200 hands back the file id and reorder flag read from the launching
                // intent, so the caller can tell which file was submitted.
                Intent intent = new Intent();
                intent.putExtra("fileId", fileId);
                intent.putExtra("isReorder", reorder);
                setResult(200, intent);
                finish();
            }
        });
    }

    public final void initViews() {
        TextView audioNameView = findViewById(R.id.tv_audioName);
        TextView audioDurationView = findViewById(R.id.tv_audioDuration);
        submitButton = findViewById(R.id.btn_submit);
        TextView reduceText = findViewById(R.id.tv_reduce);
        noTimeView = findViewById(R.id.tv_no_time);
        remainingTimeView = findViewById(R.id.tv_remaining_time);
        Switch aSwitch = findViewById(R.id.switch_speaker);
        aSwitch.setOnCheckedChangeListener(this);

        if (getIntent() != null) {
            audioNameView.setText(getIntent().getStringExtra("audioName"));
            // Read with getIntExtra, so the caller must put an int; an extra of another type under
            // this key yields the default 0.
            duration = getIntent().getIntExtra("duration", 0);
            fileId = getIntent().getStringExtra("fileId");
            reorder = getIntent().getBooleanExtra("isReorder", false);
            audioDurationView.setText(TimeFormatUtil.formatHmsFromMillis(duration));
            reduceText.setText(String.format(getResources().getString(R.string.record_convert_reduce_time), TimeFormatUtil.formatHmsFromMillis(duration)));
        }

        shortOneView = findViewById(R.id.tv_short_one);
        shortTwoView = findViewById(R.id.tv_short_two);
        shortThreeView = findViewById(R.id.tv_short_three);
        shortFourView = findViewById(R.id.tv_short_four);
        longOneView = findViewById(R.id.tv_long_one);
        longTwoView = findViewById(R.id.tv_long_two);
        longThreeView = findViewById(R.id.tv_long_three);
        longFourView = findViewById(R.id.tv_long_four);

        shortTwoView.setOnClickListener(this);
        shortThreeView.setOnClickListener(this);
        shortFourView.setOnClickListener(this);
        longTwoView.setOnClickListener(this);
        longThreeView.setOnClickListener(this);
        noTimeView.setOnClickListener(this);
        longFourView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        shortOneView.setOnClickListener(this);
        longOneView.setOnClickListener(this);
        // Asks the view model to refresh. Any value posted to accountResult reaches the observer
        // that onCreate registers right after initViews returns, because LiveData delivers its
        // latest value to new observers.
        viewModel.refresh();

        Spinner spinner = findViewById(R.id.lang_spinner);
        // The starting language follows the app's package name: that one package id starts on the
        // second entry with "en-US", and every other package starts on the first entry with
        // "zh-CN".
        if ("com.torsazo.companion.aw".equals(getPackageName())) {
            spinner.setSelection(1);
            language = "en-US";
        } else {
            spinner.setSelection(0);
            language = "zh-CN";
        }
        // 监听选择的语言
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 selects Chinese and keeps the speaker layout visible; any other
                // position selects English and hides that layout.
                if (position == 0) {
                    language = "zh-CN";
                    findViewById(R.id.layout_speaker).setVisibility(View.VISIBLE);
                } else {
                    language = "en-US";
                    findViewById(R.id.layout_speaker).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 301 is the request code that onClick uses for PayActivity. Only a RESULT_OK return
        // re-fetches the account, so the remaining time and submit state reflect the payment.
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            viewModel.refresh();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off hides both option rows and their label and resets both options to
        // 1, so choices that can no longer be seen are not submitted.
        if (!isChecked) {
            findViewById(R.id.rl_far).setVisibility(View.GONE);
            findViewById(R.id.rl_short).setVisibility(View.GONE);
            findViewById(R.id.tv).setVisibility(View.GONE);
            shortOption = 1;
            longOption = 1;
        } else {
            findViewById(R.id.rl_short).setVisibility(View.VISIBLE);
            findViewById(R.id.tv).setVisibility(View.VISIBLE);
            // When the switch is turned on, the far row is shown along with the short row.
            findViewById(R.id.rl_far).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch marks one view in its row as selected and clears the other three, keeping
        // one selection per row, and stores that view's number, 1 to 4, in the row's option.
        if (v.getId() == R.id.tv_short_two) {
            shortOneView.setSelected(false);
            shortTwoView.setSelected(true);
            shortThreeView.setSelected(false);
            shortFourView.setSelected(false);
            shortOption = 2;
        } else if (v.getId() == R.id.tv_short_one) {
            shortOneView.setSelected(true);
            shortTwoView.setSelected(false);
            shortThreeView.setSelected(false);
            shortFourView.setSelected(false);
            shortOption = 1;
        } else if (v.getId() == R.id.tv_short_three) {
            shortOneView.setSelected(false);
            shortTwoView.setSelected(false);
            shortThreeView.setSelected(true);
            shortFourView.setSelected(false);
            shortOption = 3;
        } else if (v.getId() == R.id.tv_short_four) {
            shortTwoView.setSelected(false);
            shortOneView.setSelected(false);
            shortThreeView.setSelected(false);
            shortFourView.setSelected(true);
            shortOption = 4;
        } else if (v.getId() == R.id.tv_long_one) {
            longOneView.setSelected(true);
            longTwoView.setSelected(false);
            longThreeView.setSelected(false);
            longFourView.setSelected(false);
            longOption = 1;
        } else if (v.getId() == R.id.tv_long_two) {
            longTwoView.setSelected(true);
            longThreeView.setSelected(false);
            longOneView.setSelected(false);
            longFourView.setSelected(false);
            longOption = 2;
        } else if (v.getId() == R.id.tv_long_three) {
            longTwoView.setSelected(false);
            longThreeView.setSelected(true);
            longOneView.setSelected(false);
            longFourView.setSelected(false);
            longOption = 3;
        } else if (v.getId() == R.id.tv_long_four) {
            longTwoView.setSelected(false);
            longThreeView.setSelected(false);
            longOneView.setSelected(false);
            longFourView.setSelected(true);
            longOption = 4;
        } else if (v.getId() == R.id.btn_submit) {
            // Sends whatever the option and language fields hold at tap time; the outcome arrives
            // through the convertResult observer.
            viewModel.submitConvert(fileId, shortOption, longOption, language);
        } else if (v.getId() == R.id.tv_no_time) {
            startActivityForResult(new Intent(this, PayActivity.class), 301);
        }
    }
}
