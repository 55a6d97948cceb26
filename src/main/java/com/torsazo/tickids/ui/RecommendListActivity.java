/*
 * Shows a child device's content recommendation settings as a list of items with on/off switches,
 * and sends each toggle to the server. onCreate reads the kids id from the "params" DeviceInfo
 * extra. initUI then fills the adapter from the locally held setting and at once asks the server
 * for the current one. The load reply and every save reply replace adapter.items with the item
 * list they carry, so the list follows the latest successful reply. Every network subscription is
 * kept in disposables and dropped in onDestroy.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.SettingProto.ContentItem;
import com.torsazo.tickids.proto.SettingProto.ContentItemReq;
import com.torsazo.tickids.proto.SettingProto.ItemSetData;
import com.torsazo.tickids.proto.SettingProto.SettingResp;

import java.util.List;

import app.core.ApiClient;
import app.core.AppContext;
import app.core.ClipboardUtil;
import app.core.CompositeDisposable2;
import app.core.LayoutIds;
import app.core.Logger;
import app.core.ResourceIds;
import app.core.SchedulerHolder;
import app.core.SettingClient;
import app.core.StringIds;
import app.core.ThreadSchedulers;

public class RecommendListActivity extends BaseActivity2 {

    private static final String TAG = "RecommendListActivity";
    /**
     * Taken from the DeviceInfo extra and left null when the intent or extra is absent; it is
     * passed as-is to the local lookup, the server load and every save request.
     */
    public String kidsId;
    public ContentAdapter adapter;
    /**
     * Holds the load and save subscriptions so onDestroy can unsubscribe them all at once.
     */
    public CompositeDisposable2 disposables = new CompositeDisposable2();

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_recommend_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds.recommend_list_title);
        setImmersiveStatusBar();
        if (getIntent() != null) {
            DeviceInfo deviceInfo = getIntent().getParcelableExtra("params");
            kidsId = deviceInfo != null ? deviceInfo.kidsId : null;
        }
        initUI();
        findViewById(ResourceIds.help_button).setOnClickListener(this::openHelp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    public final void initUI() {
        RecyclerView recyclerView = findViewById(ResourceIds.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContentAdapter();
        recyclerView.setAdapter(adapter);
        // Shows the locally held setting first, so the list has content while the server request
        // made by loadSettingStatus is in flight; that reply later replaces this list.
        adapter.items = SettingClient.getInstance()
                .getSetting(kidsId)
                .getContentSetting()
                .getItemsList();
        adapter.notifyDataSetChanged();

        loadSettingStatus();
    }

    public final void loadSettingStatus() {
        String userId = ClipboardUtil.getUserId();
        // Network work runs on the IO scheduler and results come back on SchedulerHolder's
        // scheduler, where the handlers touch the adapter.
        rx.Subscription subscription = ApiClient.getInstance()
                .getContentSetting(userId, kidsId)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::onSettingStatusLoaded, this::onSettingStatusError);
        disposables.add(subscription);
    }
    /**
     * Sends one toggle change. The list is then rebuilt from the content setting in the reply, not
     * from the switch the user moved.
     */
    public final void updateSettingStatus(ContentItemReq data) {
        String userId = ClipboardUtil.getUserId();
        rx.Subscription subscription = ApiClient.getInstance()
                .saveContentSetting(userId, data)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::onContentSettingLoaded, this::onContentSettingError);
        disposables.add(subscription);
    }

    public final void showNetworkError() {
        Toast.makeText(AppContext.getContext(), StringIds.network_error,
                Toast.LENGTH_SHORT).show();
    }

    public final void showErrorToast(String errMsg) {
        Toast.makeText(AppContext.getContext(), errMsg,
                Toast.LENGTH_SHORT).show();
    }
    private void onSettingStatusError(Throwable throwable) {
        showNetworkError();
        Logger.error(TAG, "error updateSettingStatus", throwable);
    }

    private void onSettingStatusLoaded(SettingResp resp) {
        if (resp != null) {
            Logger.info(TAG, "errorCode = %s, errorMsg = %s ", resp.getErrCode(),
                    resp.getErrMsg());
            // Only error code 0 counts as success; any other code shows the server's message and
            // keeps the current list. On success the list is redrawn even when the reply carries
            // no content setting.
            if (resp.getErrCode() == 0) {
                if (resp.getContentSetting() != null) {
                    adapter.items = resp.getContentSetting().getItemsList();
                }
                adapter.notifyDataSetChanged();
            } else {
                showErrorToast(resp.getErrMsg());
            }
        } else {
            showNetworkError();
        }
    }

    private void onContentSettingError(Throwable throwable) {
        showNetworkError();
        Logger.error(TAG, "error updateSettingStatus", throwable);
    }

    /**
     * Handles the save reply like onSettingStatusLoaded, except that the list is redrawn only when
     * the reply carries a content setting.
     */
    private void onContentSettingLoaded(SettingResp resp) {
        if (resp != null) {
            Logger.info(TAG, "errorCode = %s, errorMsg = %s ", resp.getErrCode(),
                    resp.getErrMsg());
            if (resp.getErrCode() == 0) {
                if (resp.getContentSetting() != null) {
                    adapter.items = resp.getContentSetting().getItemsList();
                    adapter.notifyDataSetChanged();
                }
            } else {
                showErrorToast(resp.getErrMsg());
            }
        } else {
            showNetworkError();
        }
    }

    private void openHelp(View view) {
        startActivity(new Intent(view.getContext(), RecommendHelpActivity.class));
    }


    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView desc;
        public Switch switchView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceIds.icon);
            title = itemView.findViewById(ResourceIds.title);
            switchView = itemView.findViewById(ResourceIds.switch_view);
            desc = itemView.findViewById(ResourceIds.desc);
            switchView = itemView.findViewById(ResourceIds.switch_view);
        }

    }

    public class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {

        public List<ContentItem> items;

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContentViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_recommend_content,
                            parent, false));
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            ContentItem item = items.get(position);
            Glide.with(holder.itemView.getContext())
                    .load(item.getIcon())
                    .into(holder.icon);
            holder.title.setText(item.getTitle());
            // setChecked runs before the new listener is attached. If a recycled holder still has
            // its old listener, that listener looks up the item at the holder's current position,
            // finds the same checked state and sends nothing.
            holder.switchView.setChecked(item.getChecked());
            holder.switchView.setOnCheckedChangeListener((buttonView, isChecked) ->
                    onItemCheckedChanged(holder, buttonView, isChecked));
            holder.desc.setText(item.getDesc());
        }

        /**
         * Finds the item by the holder's current position and builds a request only when the new
         * switch state differs from the stored one. Example: an item stored as unchecked is
         * switched on, so isChecked=true differs and one ItemSetData with that item's id and
         * checked=true is sent for this kids id.
         */
        private void onItemCheckedChanged(ContentViewHolder holder,
                CompoundButton buttonView, boolean isChecked) {
            ContentItem item = items.get(holder.getAdapterPosition());
            if (item.getChecked() != isChecked) {
                ContentItemReq.Builder req = ContentItemReq.newBuilder();
                req.setKidsId(kidsId);
                ItemSetData.Builder data = ItemSetData.newBuilder();
                data.setChecked(isChecked);
                data.setId(item.getId());
                req.addSetData(data.build());
                updateSettingStatus(req.build());
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero until items is assigned, so the RecyclerView can be attached before any
            // data exists.
            return items == null ? 0 : items.size();
        }

    }
}
