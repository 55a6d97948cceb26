/*
 * Shows the messages of one sender in a vertical list. The caller passes them as a parcelable list
 * under "params", and the screen is titled with the mobile of the first message. A missing or
 * empty list closes the screen at once. On back it returns RESULT_OK with that mobile under "key",
 * which SmsGroupListActivity uses to mark the group read.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.data.bean.SmsBean;

import java.util.ArrayList;

import app.core.LayoutIds3;
import app.core.ResourceIds5;
import app.core.SmsDetailAdapter;

public class SmsDetailActivity extends BaseActivity2 {
    public ArrayList<SmsBean> smsList;

    public RecyclerView recyclerView;
    public SmsDetailAdapter adapter;

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_sms_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        smsList = getIntent().getParcelableArrayListExtra("params");
        // The return matters, because both the title and the adapter read smsList.get(0).
        if (smsList == null || smsList.size() == 0) {
            finish();
            return;
        }

        setTitle(smsList.get(0).mobile);
        initView();
    }

    public final void initView() {
        recyclerView = findViewById(ResourceIds5.rv_sms_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SmsDetailAdapter(this, smsList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("key", smsList.get(0).mobile);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
