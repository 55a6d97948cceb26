package com.torsazo.companion.aw.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.torsazo.companion.ai.R;

import app.core.BaseActivity2;

/**
 * Asks for one line of text (a name, a room, a zone): the screen is titled with the extra
 * "page_title" and starts from "input_text". Save returns the trimmed text under "input_text"
 * with RESULT_OK; an empty text is not saved.
 */
public class InputActivity extends BaseActivity2 {
    public EditText inputEt;

    @Override
    public String getModule() {
        return "smarthome";
    }

    @Override
    public int getLayoutId() {
        return R.layout.aw_activity_input;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        Toolbar toolbar = findViewById(R.id.aw_input_toolbar);
        toolbar.setTitle(getIntent().getStringExtra("page_title"));
        setupToolbar(toolbar);
        inputEt = findViewById(R.id.aw_input_text);
        inputEt.setText(getIntent().getStringExtra("input_text"));
        findViewById(R.id.aw_input_save).setOnClickListener(v -> save());
    }

    public final void save() {
        String text = inputEt.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("input_text", text);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
