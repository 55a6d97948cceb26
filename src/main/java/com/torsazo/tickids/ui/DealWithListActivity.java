/*
 * Shows a list of applications that the user can agree to or reject. The list arrives as a sticky
 * DealWithEvent through EventHost. Each choice records the row and decision in fields, then calls
 * DealWithViewModel.dealWith. The view model's result comes back through LiveData to onDealResult.
 * On success, the row is marked handled and an UpdateFlags message is published.
 */
package com.torsazo.tickids.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.ui.adapter.base.BaseItem;
import com.torsazo.tickids.ui.adapter.data.DealwithItem;

import java.util.ArrayList;
import java.util.List;

import app.core.DealWithAdapter;
import app.core.DealWithEvent;
import app.core.DealWithViewModel;
import app.core.EventHost;
import app.core.EventNotifier;
import org.greenrobot.eventbus.Subscribe;
import app.core.LayoutIds3;
import app.core.ResourceIds5;
import app.core.StringIds2;
import app.core.UpdateFlags;

import org.greenrobot.eventbus.ThreadMode;

public class DealWithListActivity extends BaseActivity2 {
    public RecyclerView recyclerView;
    /**
     * This same list instance is passed to the adapter, and event handling refills it in place.
     */
    public List<BaseItem> items;
    public DealWithAdapter adapter;
    public DealWithViewModel viewModel;

    /**
     * -1 means no agree or reject has been sent from this instance yet.
     */
    public int selectedPosition = -1;

    /**
     * The decision of the latest request; onDealResult writes it into the row on success.
     */
    public boolean agree = false;

    @Override
    public int getLayoutId() {
        return LayoutIds3.activityDealWithList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds2.dealWithListTitle);
        viewModel = ViewModelProviders.of(this).get(DealWithViewModel.class);
        recyclerView = (RecyclerView) findViewById(ResourceIds5.dealWithRecycler);
        items = new ArrayList<>();
        adapter = new DealWithAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setOnDealWithListener(new DealWithAdapter.OnDealWithListener(){

            @Override
            public void onAgree(BaseItem dealWithItem, int position) {
                showLoading();
                // Both fields must be set before dealWith, because onDealResult reads them when
                // the result arrives.
                agree = true;
                selectedPosition = position;
                // The cast requires every adapter item to be a DealwithItem.
                viewModel.dealWith(true, ((DealwithItem)dealWithItem).getApplyingMember());
            }

            @Override
            public void onReject(BaseItem dealWithItem, int position) {
                showLoading();
                agree = false;
                selectedPosition = position;
                viewModel.dealWith(false, ((DealwithItem)dealWithItem).getApplyingMember());
            }
        });

        // Observing before registering for events means results and list updates are both wired
        // once onCreate returns.
        viewModel.getDealResult().observe(this, this::onDealResult);

        EventHost.getInstance().register(this);

    }

    /**
     * Marked sticky, so a list posted before this screen registered can still reach it on the main
     * thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDealWithEventReceive(DealWithEvent event) {
        // A null list leaves the current rows untouched rather than clearing them.
        if (event.items != null){

            items.clear();
            items.addAll(event.items);
            adapter.setItems(items);
        }
    }

    private void onDealResult(Pair<Boolean, String> result){
        // A list recreated after a rotation is handed the view model's last result again while
        // no row of its own is set; that result is ignored.
        if (selectedPosition == -1) {
            return;
        }
        // On success, the chosen row records the decision and is flagged as handled;
        // notifyDataSetChanged redraws every row.
        if (result.first){
            hideLoading();
            ((DealwithItem)items.get(selectedPosition)).setAgree(agree);
            ((DealwithItem)items.get(selectedPosition)).setDealWith(true);

            adapter.notifyDataSetChanged();

            EventNotifier.getInstance().publishMessage(
                    new UpdateFlags(
                            true,
                            false));
        } else {
            // On failure, rows stay unchanged so the user can try again. The server message is
            // shown, or a fixed fallback when that message is empty.
            hideLoading();
            Toast.makeText(this, TextUtils.isEmpty(result.second) ?
                    "操作失败，请稍后再试" : result.second , Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears sticky events once the screen is left, so the next instance does not get a stale
        // DealWithEvent list; an instance recreated after a configuration change gets it again.
        if (isFinishing()) {
            EventHost.getInstance().clearStickyEvents();
        }
        EventHost.getInstance().unregister(this);
    }
}
