/*
 * Shows a device's address book as a family-member list and a contact list, and shows a count of
 * pending applications. onCreate reads DeviceInfo from the "params" extra and connects three
 * view-model streams to handlers that rebuild the backing item lists. It then requests the
 * applying members and the address book, and shows a loading dialog that the contact or member
 * handlers dismiss. Item clicks open MemberMsgActivity with the device and either an add flag or a
 * serialized protobuf record. The page also observes EventNotifier: UpdateFlags trigger a reload,
 * and Boolean true closes it.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.McloudContactProto;
import com.torsazo.tickids.ui.adapter.base.BaseItem;
import com.torsazo.tickids.ui.adapter.data.AddAddressFamilyItem;
import com.torsazo.tickids.ui.adapter.data.AddressConnectItem;
import com.torsazo.tickids.ui.adapter.data.AddressFamilyItem;
import com.torsazo.tickids.ui.adapter.data.DealwithItem;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.AddressBookViewModel;
import app.core.Analytics4;
import app.core.BaseItemAdapter;
import app.core.ClipboardUtil;
import app.core.DealWithEvent;
import app.core.EventHost;
import app.core.EventNotifier;
import app.core.LayoutIds3;
import app.core.LoadingDialog;
import app.core.ResourceIds5;
import app.core.StringIds2;
import app.core.UpdateFlags;

/**
 * 通讯录页面
 */
public class AddressBookActivity extends BaseActivity2 implements Observer {

    public AddressBookViewModel addressViewModel;
    /**
     * memberItems and connectItems are changed in place by the load handlers, which then notify
     * memberAdapter or connectAdapter.
     */
    public List<BaseItem> memberItems;
    public List<BaseItem> connectItems;
    /**
     * applyItems has no adapter on this page; it is only handed to DealWithListActivity through a
     * DealWithEvent.
     */
    public List<BaseItem> applyItems;
    public BaseItemAdapter memberAdapter;
    public BaseItemAdapter connectAdapter;

    public RecyclerView memberList;
    /**
     * Despite its name, applyList is bound to connectAdapter and shows the contact items.
     */
    public RecyclerView applyList;

    public TextView applyCountText;
    public Group applyGroup;//审批

    public LoadingDialog progressDialog;//加载progressDialog

    public DeviceInfo deviceInfo;
    /**
     * addItemAdded is true while connectItems ends with the AddAddressFamilyItem entry; it keeps
     * that entry appearing exactly once, at the end of the list.
     */
    public boolean addItemAdded = false;
    public boolean isLoaded = false;
    /**
     * Set by bindMembers to whether the current user's wwid matches the admin member's wwid.
     */
    public boolean currentUserAdmin;
    public View dealwithButton;

    @Override
    public String getModule() {
        return "manage";
    }

    @Override
    public String getPageName() {
        return "addressbook";
    }

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_address_book;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds2.address_book_title);
        if (getPageTracker() != null) {
            getPageTracker().onCreate(getPageName());
        }
        if (getIntent() != null) {
            // DeviceInfo comes in as a Parcelable under "params" and is passed along to every
            // MemberMsgActivity launch.
            deviceInfo = (DeviceInfo) getIntent().getParcelableExtra("params");
        }
        addressViewModel = ViewModelProviders.of(this).get(AddressBookViewModel.class);
        progressDialog = new LoadingDialog(this, getString(StringIds2.loading_address_book));
        memberItems = new ArrayList<>();
        connectItems = new ArrayList<>();
        applyItems = new ArrayList<>();
        memberAdapter = new BaseItemAdapter(memberItems);
        connectAdapter = new BaseItemAdapter(connectItems);

        memberList = findViewById(ResourceIds5.member_list);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberList.setAdapter(memberAdapter);

        applyCountText = findViewById(ResourceIds5.apply_count_text);

        applyList = findViewById(ResourceIds5.connect_list);
        applyList.setLayoutManager(new LinearLayoutManager(this));
        applyList.setAdapter(connectAdapter);

        applyGroup = findViewById(ResourceIds5.apply_group);

        dealwithButton = findViewById(ResourceIds5.dealwith_button);
        dealwithButton.setOnClickListener(this::onDealwithClick);

        addressViewModel.getContacts().observe(this, this::onConnectsLoaded);
        addressViewModel.getFamilyMembers().observe(this, this::onMembersLoaded);
        addressViewModel.getApplyingMembers().observe(this, this::onApplyingLoaded);

        connectAdapter.setOnItemClickListener(this::onConnectItemClick);
        memberAdapter.setOnItemClickListener(this::onMemberItemClick);
        // Both requests are started before the loading dialog appears; a contact or member result
        // can dismiss it, but an applying result cannot.
        addressViewModel.loadApplyingMembers();
        addressViewModel.loadAddressBook(deviceInfo.kidsId);
        progressDialog.show();

        // Registration here is paired with deleteObserver at the start of onDestroy.
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
        if (getPageTracker() != null) {
            getPageTracker().onDestroy(getPageName());
        }
    }

    private void onDealwithClick(View view) {
        // The pending applications are handed over through EventHost rather than as an intent
        // extra, and the event is posted before DealWithListActivity is started.
        DealWithEvent unhandleEvent = new DealWithEvent();
        unhandleEvent.items = applyItems;
        EventHost.getDefault().post(unhandleEvent);
        startActivity(new Intent(this, DealWithListActivity.class));
    }

    /**
     * Example: the list holds [c1, c2, add] and a success brings [c3]. The list is cleared and the
     * flag reset, c3 is added, and the add entry is appended again, giving [c3, add]. On a failed
     * load the list is left alone; on a first load that fails only the add entry is shown. The
     * loading dialog is dismissed in every case.
     */
    private void onConnectsLoaded(Pair<Boolean, List<McloudContactProto.Contact>> connects) {
        if (connects != null && connects.first && connects.second != null) {
            if (!connectItems.isEmpty()) {
                connectItems.clear();
                addItemAdded = false;
            }
            for (McloudContactProto.Contact contact : connects.second) {
                connectItems.add(new AddressConnectItem(contact));
            }
        }
        if (!addItemAdded) {
            connectItems.add(new AddAddressFamilyItem(false));
            addItemAdded = true;
            connectAdapter.notifyDataSetChanged();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!connects.first) {
            Toast.makeText(this, getString(StringIds2.contacts_load_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private void onMembersLoaded(Pair<Boolean, List<FamilyProto.FamilyMember>> members) {
        // Only a successful, non-null member list changes anything. A failure leaves the old
        // members and the loading dialog as they are.
        if (members != null && members.first && members.second != null) {
            bindMembers(members.second);
            memberAdapter.notifyDataSetChanged();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void onConnectItemClick(BaseItem item, int position) {
        // The add entry opens MemberMsgActivity with isAddFamily false, meaning a new contact; a
        // contact row sends that contact as protobuf bytes under "contact".
        if (item instanceof AddAddressFamilyItem) {
            Analytics4.getInstance().trackClick(getModule(), "add_contact", getPageName(), null);
            startActivity(new Intent(this, MemberMsgActivity.class).putExtra("params", deviceInfo).putExtra("isAddFamily", false));
        } else {
//            这儿取到的是连接人的信息
            McloudContactProto.Contact contact= ((AddressConnectItem) item).getContact();
            startActivity(new Intent(this, MemberMsgActivity.class).putExtra("params", deviceInfo).putExtra("contact",contact.toByteArray()));
        }
    }

    private void onMemberItemClick(BaseItem item, int position) {
        if (item instanceof AddAddressFamilyItem) {
            Analytics4.getInstance().trackClick(getModule(), "add_contact", getPageName(), null);
            startActivity(new Intent(this, MemberMsgActivity.class).putExtra("params", deviceInfo).putExtra("isAddFamily", true));
        } else {
            FamilyProto.FamilyMember member = ((AddressFamilyItem) item).getFamilyMember();

            // Another user's admin entry cannot be edited, but your own entry and any non-admin
            // can. Example with current wwid A: admin B gives the toast, while admin A or
            // non-admin B opens MemberMsgActivity with the member's bytes.
            if(!ClipboardUtil.getWwid().equals(member.getWwid())&&member.getPrivilegeType() == FamilyProto.PrivilegeType.ADMIN)
            {
                Toast.makeText(this, getString(StringIds2.admin_info_not_editable), Toast.LENGTH_SHORT).show();
            }else{
                startActivity(new Intent(this, MemberMsgActivity.class).putExtra("params", deviceInfo).putExtra("member", member.toByteArray()));
            }
        }
    }

    private void onApplyingLoaded(Pair<Boolean, List<FamilyProto.ApplyingMember>> applying) {
        // On success the group is shown and applyItems is rebuilt. MessageFormat "{0}" formats the
        // size as a localized number, so 3 becomes "3" and 1200 becomes "1,200" in an English
        // locale. On failure the group is hidden and applyItems keeps its previous contents.
        if (applying.first) {
            applyGroup.setVisibility(View.VISIBLE);
            applyItems.clear();
            applyCountText.setText(getString(StringIds2.apply_count_format, MessageFormat.format("{0}", applying.second.size())));
            for (FamilyProto.ApplyingMember apply : applying.second) {
                applyItems.add(new DealwithItem(apply));
            }
        } else {
            applyGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Every member is listed. Only ADMIN members change the admin flags, so with several admins
     * the last one in list order decides, and with none the flags keep their previous values.
     * Example: [admin X, member Y] with current wwid X sets deviceInfo.isAdmin and
     * currentUserAdmin to true.
     */
    public final void bindMembers(List<FamilyProto.FamilyMember> members) {
        memberItems.clear();
        for (FamilyProto.FamilyMember familyMember : members) {
            if (familyMember.getPrivilegeType() == FamilyProto.PrivilegeType.ADMIN) {
                if (TextUtils.equals(ClipboardUtil.getWwid(), familyMember.getWwid())) {
                    deviceInfo.isAdmin = true;
                    currentUserAdmin = true;
                } else {
                    deviceInfo.isAdmin = false;
                    currentUserAdmin = false;
                }
            }
            memberItems.add(new AddressFamilyItem(familyMember));
        }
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
    public void update(Observable o, Object arg) {
        if (arg instanceof UpdateFlags) {
            UpdateFlags flags = (UpdateFlags) arg;
            // A family, admin or contact change replaces the loading dialog with one showing
            // refresh text and reloads only the address book; pending applications are not
            // reloaded.
            if (flags.updateFamily || flags.changeAdmin || flags.updateConncet) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new LoadingDialog(this, getString(StringIds2.refreshing_address_book));
                addressViewModel.loadAddressBook(deviceInfo.kidsId);
                progressDialog.show();
            }
        } else if (arg instanceof Boolean) {
//            关闭AddressActivity时会用到
            if ((boolean) arg && !isFinishing()) {
                finish();
            }
        }
    }
}
