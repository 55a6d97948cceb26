/*
 * Lets the user pick a family relation from a fixed string array, or type a custom one in a dialog
 * for the "other" entry, then confirm it from the toolbar menu. The chosen text is kept in
 * selectedName, and the clicked position goes into the static ListState.selectedIndex, which is
 * reset to -1 on destroy. In relation mode the name is returned to the caller with result code
 * 104. Otherwise, when the network is available, the screen opens the phone-number step with the
 * incoming code and the name. A non-empty code also changes the analytics module and page name.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.ui.adapter.base.BaseItem;
import com.torsazo.tickids.ui.adapter.data.FamilyItem;
import com.torsazo.tickids.ui.adapter.data.FamilyOtherItem;

import java.util.ArrayList;
import java.util.List;

import app.core.Analytics4;
import app.core.ArrayIds;
import app.core.LayoutIds3;
import app.core.ListState;
import app.core.MenuIds;
import app.core.NameInputDialog;
import app.core.NameValidator;
import app.core.NetworkUtils;
import app.core.ResourceIds5;
import app.core.StringIds2;

public class ChooseFamilyMemberActivity extends BaseActivity2 {

    public RecyclerView recyclerView;

    public ListState adapter;

    public List<BaseItem> items;

    /**
     * Set on click for plain items, but for the "other" item only when the dialog confirms;
     * cancelling leaves the previous value in place.
     */
    public String selectedName;

    /**
     * Taken from the "isRelation" extra: true returns the choice as a result, false continues to
     * the next setup step.
     */
    public boolean isRelation = false;
    public String code;

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_choose_family_member;
    }

    public final void initData() {
        items = new ArrayList<>();
        String[] initData = getResources().getStringArray(ArrayIds.family_member);
        for (String data : initData) {
            BaseItem item;
            // Only the entry whose text equals the other_relation string becomes the editable
            // item; all other entries are fixed labels.
            if (getString(StringIds2.other_relation).equals(data)) {
                item = new FamilyOtherItem(data, false);
            } else {
                item = new FamilyItem(data, false);
            }
            items.add(item);
        }
        adapter = new ListState(items);
    }

    public void initView() {
        // Read first because onCreate calls the page tracker with getPageName right after
        // initView, and getPageName depends on this value.
        code = getIntent().getStringExtra("code");
        initData();
        recyclerView = findViewById(ResourceIds5.recycle_view);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((e, position) -> {
            // The position is recorded before the dialog opens, even if no custom name is ever
            // confirmed.
            ListState.selectedIndex = position;
            if (e instanceof FamilyOtherItem) {
                Analytics4.getInstance().trackEvent(getModule(), "custom", getPageName(), null);
                NameInputDialog dialog = new NameInputDialog(ChooseFamilyMemberActivity.this);
                dialog.setOnConfirmListener(otherName -> {
                    FamilyOtherItem item = (FamilyOtherItem)e;
                    item.setOtherName(otherName);
                    item.setChoose(true);
                    selectedName = otherName;
                    adapter.notifyDataSetChanged();
                });
                dialog.show();
            } else {
                FamilyItem item1 = (FamilyItem)e;
                item1.setChoose(true);
                selectedName = item1.getmName();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds2.family_member_title);
        isRelation = getIntent().getBooleanExtra("isRelation", false);
        // In setup mode the back arrow is removed, and onBackPressed also ignores back while the
        // network is available.
        if (!isRelation) {
            mToolbar.setNavigationIcon(null);
        }
        initView();
        if (getPageTracker() != null) {
            getPageTracker().onCreate(getPageName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_choose, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        items.clear();
        if (getPageTracker() != null) {
            getPageTracker().onDestroy(getPageName());
        }
        // The static ListState.selectedIndex is also set by ChooseOtherManagerActivity, so it is
        // reset here.
        ListState.selectedIndex = -1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds5.id_confirm_button) {
            // Checks run in order: empty, then NameValidator, then the relation or network branch;
            // the confirm item returns true in every case.
            if (TextUtils.isEmpty(selectedName)) {
                Toast.makeText(this, getString(StringIds2.input_family_member), Toast.LENGTH_SHORT).show();
            } else if (!NameValidator.isValid(selectedName)) {
                Toast.makeText(this, getString(StringIds2.name_toast), Toast.LENGTH_SHORT).show();
            } else {
                if (!isRelation) {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        Intent intent = new Intent(this, AddPhoneNumberActivity.class);
                        intent.putExtra("code", code);
                        intent.putExtra("name", selectedName);
                        startActivity(intent);
                        finish();
                    } else {
                        // Offline, the user stays on this screen, and onBackPressed then allows
                        // leaving with back.
                        Toast.makeText(this, StringIds2.no_network_connection, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("relation", selectedName);
                    // The caller reads the name under "relation" once it sees result code 104.
                    setResult(104, intent);
                    finish();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getPageTracker() != null) {
            getPageTracker().onHide(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getPageTracker() != null) {
            getPageTracker().onShow(getPageName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public String getModule() {
        // For example, a non-empty "code" extra reports module "tickidsband" and page
        // "band_select_relation"; otherwise the base class values are used.
        if (!TextUtils.isEmpty(code)) {
            return "tickidsband";
        }
        return super.getModule();
    }

    @Override
    public String getPageName() {
        if (!TextUtils.isEmpty(code)) {
            return "band_select_relation";
        }
        return super.getPageName();
    }

    @Override
    public void onBackPressed() {
        // In setup mode back works only while offline; online the press is swallowed and a
        // relation must be confirmed.
        if (isRelation || !NetworkUtils.isNetworkAvailable(this)) {
            super.onBackPressed();
        }
    }

}
