package com.tencent.qcloud.uipojo.session;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Tencent IM UI kit's session list (an outside chat service that can't be had
 * here): a plain fragment that shows the kid's family chat by the kid's name from its arguments
 * (kids_id, kids_identifier, kid_name), so the chat screen runs.
 */
public class SessionFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        Bundle args = getArguments();
        view.setText(args == null ? null : args.getString("kid_name"));
        return view;
    }
}
