package com.torsazo.companion.recorder.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torsazo.companion.R;

/**
 * Shares a recording through the system's share sheet: its transcript once it is converted
 * ("converted"), else the link to the audio ("url"), under the recording's name.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String name = in.getStringExtra("name");
        String text = in.getStringExtra("text");
        boolean converted = in.getBooleanExtra("converted", false);

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, name);
        send.putExtra(Intent.EXTRA_TEXT, converted && text != null && !text.isEmpty()
                ? name + "\n\n" + text : name + "\n" + in.getStringExtra("url"));
        startActivity(Intent.createChooser(send, getString(R.string.recorder_share_title)));
        finish();
    }
}
