/*
 * Lets the user pick another family member from the "members" extra and sends a change-manager
 * request for the device passed as "params". The next menu item shows a loading dialog and calls
 * changeManager with the member's wwid, passing !isTrans as its first argument. The unbind-result
 * LiveData then closes the dialog. On success it broadcasts the unbind action and finishes; on
 * failure it shows the server message or a generic toast. Row selection is stored in the static
 * ListState.selectedIndex, which ChooseFamilyMemberActivity also uses.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.data.bean.FamilyMember;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.ui.adapter.base.BaseItem;
import com.torsazo.tickids.ui.adapter.data.ManagerChooseItem;

import java.util.ArrayList;
import java.util.List;

import app.core.EventNotifier;
import app.core.LayoutIds3;
import app.core.ListState;
import app.core.LoadingDialog;
import app.core.LocalBroadcastHelper;
import app.core.ManagerViewModel;
import app.core.MenuIds;
import app.core.ResourceIds5;
import app.core.StringIds2;
import app.core.AccountSession;

public class ChooseOtherManagerActivity extends BaseActivity2 {

    public RecyclerView recyclerView;

    public ListState adapter;

    public List<BaseItem> items;

    public ManagerViewModel viewModel;

    public ArrayList<FamilyMember> members;

    public DeviceInfo deviceInfo;

    public FamilyMember selectedMember;

    public LoadingDialog progressDialog;

    /**
     * Taken from the "isTrans" extra; it decides both the flag sent to changeManager and which
     * success branch runs.
     */
    public boolean isTrans = false;

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_choose_other_manager;
    }

    public final void initData() {
        items = new ArrayList<>();
        for (FamilyMember member : members) {
            items.add(new ManagerChooseItem(member, false));
        }
        adapter = new ListState(items);
        // Only ManagerChooseItem rows react; each click records the position, marks the item and
        // keeps its member for the next step.
        adapter.setOnItemClickListener((e, position) -> {
            if (e instanceof ManagerChooseItem) {
                ListState.selectedIndex = position;
                ManagerChooseItem item = (ManagerChooseItem)e;
                item.setChoose(true);
                selectedMember = item.getMember();
                adapter.notifyDataSetChanged();
            }
        });
        // recyclerView must already be found; onCreate looks it up just before calling initData.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds2.title_choose_other_manager);
        // This local copy shadows the field, and the observer later reads the field assigned
        // below.
        boolean isTrans = getIntent().getBooleanExtra("isTrans", false);
        this.isTrans = isTrans;
        members = getIntent().getParcelableArrayListExtra("members");
        deviceInfo = getIntent().getParcelableExtra("params");
        ViewModelProvider mViewModelProvider = ViewModelProviders.of(this);
        viewModel = mViewModelProvider.get(ManagerViewModel.class);
        viewModel.getUnbindResult().observe(this,
            stringStringPair -> {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // first is the success flag, and second is an optional server message used on
                // failure.
                if (stringStringPair.first) {
                    if (ChooseOtherManagerActivity.this.isTrans) {
                        // Only the isTrans path re-enables the notifier and shows a success toast.
                        // Both paths broadcast the unbind action, and the other path also logs
                        // out.
                        EventNotifier.getInstance().setEnabled(true);
                        Toast.makeText(ChooseOtherManagerActivity.this,
                            ChooseOtherManagerActivity.this.getString(StringIds2.setting_success),
                            Toast.LENGTH_SHORT).show();
                        LocalBroadcastHelper.getInstance(getApplicationContext())
                                            .sendBroadcast(new Intent("action.UNBIND_KIDS_WATCH"));
                    } else {
                        LocalBroadcastHelper.getInstance(ChooseOtherManagerActivity.this.getApplicationContext())
                                            .sendBroadcast(new Intent(
                                                "action.UNBIND_KIDS_WATCH"));
                        AccountSession.getInstance().logout();
                    }
                    // On success the screen finishes in either mode; on failure it stays open so
                    // another member can be picked.
                    finish();
                } else if (TextUtils.isEmpty(stringStringPair.second)) {
                    Toast.makeText(ChooseOtherManagerActivity.this,
                        ChooseOtherManagerActivity.this.getString(StringIds2.remove_kids_failed_menu), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ChooseOtherManagerActivity.this, stringStringPair.second, Toast.LENGTH_SHORT).show();
                }
        });
        // Looked up before initData, which attaches the adapter to it.
        recyclerView = findViewById(ResourceIds5.recycle_view);
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_next, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds5.id_next_button) {
            // With no member selected nothing is sent, and a toast asks the user to choose one.
            if (selectedMember != null) {
                progressDialog = new LoadingDialog(this,
                        getString(StringIds2.unbinding_device), 0);
                progressDialog.show();
                viewModel.changeManager(!isTrans, deviceInfo.kidsId, selectedMember.wwid);
            } else {
                Toast.makeText(this, getString(StringIds2.input_target_manager), Toast.LENGTH_SHORT).show();
            }
        }
        // Falls through to super even after handling the next item.
        return super.onOptionsItemSelected(item);
    }
}
