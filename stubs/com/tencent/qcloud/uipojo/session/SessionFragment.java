package com.tencent.qcloud.uipojo.session;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.uipojo.chat.ChatActivity;

import app.core.SchedulerHolder;
import app.core.ThreadSchedulers;
import app.core.TickidsApi;

/**
 * Stand-in for the Tencent IM UI kit's session list (an outside chat service that can't be had
 * here): a plain fragment that shows the kid's family chat by the kid's name from its arguments
 * (kids_id, kids_identifier, kid_name), so the chat screen runs. Once the kids cloud names the
 * family's group, a tap opens it as a group chat, with the extras a chat notification carries.
 */
public class SessionFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        Bundle args = getArguments();
        view.setText(args == null ? null : args.getString("kid_name"));
        if (args != null) {
            TickidsApi.getInstance().getTencentGroup(args.getString("kids_id"))
                    .subscribeOn(ThreadSchedulers.io())
                    .observeOn(SchedulerHolder.getScheduler())
                    .subscribe(resp -> {
                        if (resp.getErrCode() == 0) {
                            view.setOnClickListener(v -> startActivity(new Intent(v.getContext(), ChatActivity.class)
                                    .putExtra("IS_GROUP", true).putExtra("INTENT_DATA", resp.getGroupId())
                                    .putExtra("params", args)));
                        }
                    }, throwable -> { });
        }
        return view;
    }
}
