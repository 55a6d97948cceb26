package com.tencent.qcloud.uipojo.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import app.core.StringIds2;

/**
 * Stand-in for the Tencent IM UI kit's chat screen (an outside chat service that can't be had
 * here): a plain screen that shows the peer it was opened for (INTENT_DATA), so a chat
 * notification's tap opens something. A group chat's menu opens the group's page
 * (GroupManagerActivity) with the kid's extras ("params") and the group's id.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().getBooleanExtra("IS_GROUP", false)) {
            menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, StringIds2.group_info_title);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST && getIntent().getBooleanExtra("IS_GROUP", false)) {
            Bundle params = getIntent().getBundleExtra("params");
            startActivity(new Intent(this, GroupManagerActivity.class).putExtras(params == null ? new Bundle() : params)
                    .putExtra("group_id", getIntent().getStringExtra("INTENT_DATA")));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
