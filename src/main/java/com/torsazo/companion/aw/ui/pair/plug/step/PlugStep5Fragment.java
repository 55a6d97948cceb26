/*
 * Rename step. It fills the input with a default plug name, checks every edit against a name
 * pattern, and enables Next only for valid names. Next stores the trimmed name in PlugSetupStore
 * and reports step 10006.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torsazo.companion.ai.R;

import java.util.regex.Pattern;

import app.core.PlugSetupStore;

public class PlugStep5Fragment extends BasePlugStepFragment {
    @BindView(R.id.tv_plug_desc)
    TextView mDescTv;

    @BindView(R.id.input_rename_device)
    TextInputLayout mInputLayout;

    @BindView(R.id.bt_rename_next)
    Button mNextBt;

    @BindView(R.id.et_rename_device)
    TextInputEditText mRenameEt;

    // The name must start with a CJK character, letter or digit and be at most 25 characters long
    public final void validateName(String name) {
        // After the first character, up to 24 more are allowed. Each may also be whitespace or
        // '+', so "My Plug 2" matches but a 26-character name does not.
        Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]([\\u4e00-\\u9fa5a-zA-Z0-9]|[\\s+]){0,24}$");
        if (pattern.matcher(name).matches()) {
            this.mNextBt.setEnabled(true);
            this.mNextBt.setEnabled(true);
            this.mInputLayout.setErrorEnabled(false);
            return;
        }
        this.mNextBt.setEnabled(false);
        this.mNextBt.setEnabled(false);
        this.mInputLayout.setErrorEnabled(true);
        // The message is chosen by length. An empty string gets the error state but no text, 1 to
        // 25 characters mean an illegal character, and 26 or more mean too long even if the
        // characters are also illegal.
        int length = name.length();
        if (length <= 25) {
            if (length > 0) {
                this.mInputLayout.setError(getString(R.string.warning_has_illegal_character));
            }
        } else {
            this.mInputLayout.setError(getString(R.string.warning_too_long));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_step_5;
    }

    @Override
    public String getPageName() {
        return "ticplugpair_rename_device";
    }

    @Override
    public void initToolbar() {
        setBackEnabled(false);
        setActionBarVisible(false);
        setTitle(R.string.add_plug_title_step_5);
    }

    @Override
    public void initView() {
        this.mDescTv.setText(R.string.add_plug_desc_step_5);
        this.mNextBt.setVisibility(View.VISIBLE);
        this.mNextBt.setText(R.string.next);
        this.mRenameEt.setVisibility(View.VISIBLE);
        String string = getString(R.string.default_plug_display_name);
        this.mRenameEt.setText(string);
        // Places the cursor after the default name.
        this.mRenameEt.setSelection(string.length());
        this.mRenameEt.requestFocus();
        // The watcher is added after setText, so the default name is not run through validateName.
        this.mRenameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PlugStep5Fragment.this.validateName(s.toString());
            }
        });
        this.mNextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PlugStep5Fragment.this.onNextClicked(view);
            }
        });
        scheduleShowSoftInput();
        showNextStep();
    }

    private void onNextClicked(View view) {
        // Trimming means trailing spaces that the pattern accepts are not stored.
        PlugSetupStore.setName(this.mRenameEt.getText().toString().trim());
        this.listener.onStepSelected(10006);
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden before the view is torn down.
        hideInputMethod();
        super.onDestroyView();
    }
}
