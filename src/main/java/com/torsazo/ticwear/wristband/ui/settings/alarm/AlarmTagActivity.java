/*
 * Shows the label passed in under "params" in a text field and, on the done action, returns the
 * edited text under the same key with RESULT_OK and closes.
 */
package com.torsazo.ticwear.wristband.ui.settings.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.torsazo.companion.R;

import app.core.BaseActivity;
import app.core.Ids;
import app.core.Menus;
import app.core.Strings;

/**
 * Edits an alarm's label. Takes and returns it under "params".
 */
public class AlarmTagActivity extends BaseActivity {
    private EditText input;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.band_alarm_tag);
        setTitle(R.string.band_alarm_tag_title);
        input = findViewById(R.id.band_alarm_tag_input);
        // A missing extra gives null, which leaves the field empty.
        input.setText(getIntent().getStringExtra("params"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.action, menu);
        menu.findItem(Ids.action).setTitle(Strings.done);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Ids.action) {
            // Surrounding whitespace is trimmed, so a label of only spaces comes back as an empty
            // string.
            setResult(RESULT_OK, new Intent().putExtra("params", input.getText().toString().trim()));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
