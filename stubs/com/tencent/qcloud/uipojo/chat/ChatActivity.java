package com.tencent.qcloud.uipojo.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatManager;

import app.core.StringIds2;

/**
 * Stand-in for the Tencent IM UI kit's chat screen (an outside chat service that can't be had
 * here): a plain screen that shows the peer it was opened for (INTENT_DATA), so a chat
 * notification's tap opens something. A group chat opened for a kid ("params") is the open group
 * chat of GroupChatManager; its menu opens the group's page (GroupManagerActivity) with the kid's
 * extras and the group's id.
 */
public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(getIntent().getStringExtra("INTENT_DATA"));
        setContentView(view);
        Bundle params = getIntent().getBundleExtra("params");
        if (getIntent().getBooleanExtra("IS_GROUP", false) && params != null) {
            GroupChatManager.getInstance().openGroupChat(params.getString("kids_id"), params.getString("kids_identifier"));
        }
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
