package com.tencent.qcloud.uipojo.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Tencent IM UI kit's chat screen (an outside chat service that can't be had
 * here): a plain screen that shows the peer it was opened for (INTENT_DATA), so a chat
 * notification's tap opens something.
 */
public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(getIntent().getStringExtra("INTENT_DATA"));
        setContentView(view);
    }
}
