/*
 * Shows a user's rooms or zones for one device. The user can assign one to the device, or in edit
 * mode rename, add and delete entries. onAttach picks rooms or zones, initView loads the list from
 * PlugCache or the server, and setupList builds the adapter; item clicks then drive selectItem,
 * deleteItem and the add dialog. Every server call runs on a background scheduler, delivers on the
 * main thread and is kept in subscriptions. On errCode 0 the handlers change items, notify the
 * adapter one row down because of the header, and save the whole list back to the cache. When the
 * changed name is the device's own room or zone, they update the device too.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.List;

import com.google.gson.Gson;
import app.core.ZoneRequest;
import app.core.ZoneList;
import app.core.RoomRequest;
import app.core.RoomList;
import app.core.RoomZoneApi;
import app.core.SchedulerHolder;
import app.core.RoomZoneAdapter;
import app.core.SmartHomeApi;
import app.core.ThreadSchedulers;
import app.core.Logger2;
import app.core.TimeZoneInfo;
import app.core.DisplayUtils;
import app.core.BaseResponse2;
import app.core.PlugCache;

import rx.Observable;

public class PlugRoomZoneFragment extends BasePlugFragment implements View.OnClickListener {

  private static final String TAG = "PlugRoomZoneFragment";

  @BindView(R.id.recycler_room)
  RecyclerView mRecyclerView;

  public RoomZoneAdapter adapter;
  /**
   * The same list object as roomList.rooms or zoneList.zones, set in setupList, so changing it
   * changes what the cache saves as JSON.
   */
  public List<String> items;
  /**
   * Chosen in onAttach; decides rooms or zones for every server call, the title, the page name and
   * the cache entry.
   */
  public boolean isRoomList;
  /**
   * While true, tapping an entry opens the rename dialog instead of assigning the entry to the
   * device.
   */
  public boolean isEditing;
  /**
   * Tells saveName whether the dialog text is a new entry or a rename; set when the add or rename
   * dialog opens.
   */
  public boolean isAdding;
  /**
   * Index in items of the entry being renamed, set in selectItem and read again when the rename
   * returns, so items must not shift in between.
   */
  public int editPosition;
  /**
   * Set in setupList from getDeviceItem; its room and zone are updated after each successful
   * device update.
   */
  public DeviceItem device;
  /**
   * Null until the load succeeds; only the one matching isRoomList is ever set.
   */
  public RoomList roomList;
  public ZoneList zoneList;

  /**
   * position indexes items; the adapter row is position + 1 because of the spacer header. The name
   * is read now and passed on, so the success handler removes that name, not whatever sits at the
   * index later.
   */
  public final void deleteItem(final int position) {
    showProgressDialog();
    final String value = items.get(position);
    rx.Observable<BaseResponse2> observable = isRoomList
        ? RoomZoneApi.getInstance().removeRoom(value)
        : RoomZoneApi.getInstance().removeZone(value);
    rx.Subscription sub = observable
        .subscribeOn(ThreadSchedulers.background())
        .observeOn(SchedulerHolder.mainThread())
        .subscribe(aBoolean -> onRemoveSuccess(value, position, aBoolean),
            throwable -> onRemoveError(throwable));
    subscriptions.add(sub);
  }

  private void onRemoveError(Throwable throwable) {
    dismissDialog();
    DisplayUtils.showToast(getString(R.string.warning_failure));
    Logger2.error(TAG, "remove Room | Zone error : ", throwable);
  }

  private void onRemoveSuccess(final String value,
                                  int position, BaseResponse2 response) {
    dismissDialog();
    // Any non-zero errCode is a failure: a toast only, with the list and the cache untouched.
    if (response.errCode == 0) {
      // Removes by value; since items is the list inside roomList or zoneList, the JSON saved next
      // no longer holds the name.
      items.remove(value);
      // +1 accounts for the header view
      adapter.notifyItemRemoved(position + 1);
      if (isRoomList) {
        PlugCache.saveRoomList(new Gson().toJson(roomList));
      } else {
        PlugCache.saveZoneList(new Gson().toJson(zoneList));
      }

      // If the device sat in the deleted room or zone, the server is told to clear that field to
      // an empty string. finish is false, so the page stays open. The broadcast below is sent
      // either way.
      final TimeZoneInfo tzInfo = new TimeZoneInfo();
      tzInfo.id = device.id;
      if (isRoomList && TextUtils.equals(device.room, value)) {
        tzInfo.room = "";
        updateDevice(tzInfo, false);
      } else if (!isRoomList && TextUtils.equals(device.zone, value)) {
        tzInfo.zone = "";
        updateDevice(tzInfo, false);
      }
      sendDeviceChangedBroadcast();
    } else {
      DisplayUtils.showToast(getString(R.string.warning_failure));
    }
  }

  /**
   * Sends a partial update holding the device id and one changed field. On errCode 0,
   * onDeviceUpdated copies that field into device; with finish true the page closes after success.
   * The progress dialog is dismissed on both success and error, but a non-zero errCode shows no
   * message.
   */
  public final void updateDevice(final TimeZoneInfo tzInfo, final boolean finish) {
    rx.Subscription sub = SmartHomeApi.getInstance().updateDevice(tzInfo)
        .subscribeOn(ThreadSchedulers.background())
        .observeOn(SchedulerHolder.mainThread())
        .subscribe(response -> onDeviceUpdated(tzInfo, finish, response),
            throwable -> onUpdateDeviceError(throwable));
    subscriptions.add(sub);
  }

  private void onUpdateDeviceError(Throwable throwable) {
    dismissDialog();
    DisplayUtils.showToast(getString(R.string.warning_failure));
    Logger2.error(TAG, "updateDeviceInfo : ", throwable);
  }

  /**
   * preValue is the current name at editPosition and nowValue is the new one, so editPosition must
   * still point at the renamed entry when this runs.
   */
  public final void updateRoom(final String value) {
    final RoomRequest update = new RoomRequest();
    update.preValue = items.get(editPosition);
    update.nowValue = value;
    rx.Subscription sub = RoomZoneApi.getInstance().updateRoom(update)
        .subscribeOn(ThreadSchedulers.background())
        .observeOn(SchedulerHolder.mainThread())
        .subscribe(
            aBoolean -> onRoomUpdated(value, update, aBoolean),
            throwable -> onRoomUpdateError(throwable));
    subscriptions.add(sub);
  }

  /**
   * Same steps as updateRoom, but through the zone endpoint.
   */
  public final void updateZone(final String value) {
    ZoneRequest update = new ZoneRequest();
    update.preValue = items.get(editPosition);
    update.nowValue = value;
    rx.Subscription sub = RoomZoneApi.getInstance().updateZone(update)
        .subscribeOn(ThreadSchedulers.background())
        .observeOn(SchedulerHolder.mainThread())
        .subscribe(
            aBoolean -> onZoneUpdated(value, update, aBoolean),
            throwable -> onZoneUpdateError(throwable));
    subscriptions.add(sub);
  }

  private void onDeviceUpdated(TimeZoneInfo tzInfo, boolean finish, BaseResponse2 response) {
    dismissDialog();
    if (response.errCode == 0) {
      // isRoomList decides which field of tzInfo is copied; the other field on device is left as
      // it is.
      if (isRoomList) {
        device.room = tzInfo.room;
      } else {
        device.zone = tzInfo.zone;
      }
      sendDeviceChangedBroadcast();
      if (finish) {
        listener.onBackPressed();
      }
    }
  }

  /**
   * On errCode 0 the name is replaced in place, row editPosition + 1 is redrawn for the header
   * offset, and the list is cached. If the device was in the renamed room, the adapter selection
   * moves to the new name and the device record is renamed too. The broadcast is sent even when
   * errCode is non-zero.
   */
  private void onRoomUpdated(String value, RoomRequest update, BaseResponse2 response) {
    dismissDialog();
    if (response.errCode == 0) {
      items.set(editPosition, value);
      adapter.notifyItemChanged(editPosition + 1);
      PlugCache.saveRoomList(new Gson().toJson(roomList));
      if (TextUtils.equals(device.room, update.preValue)) {
        TimeZoneInfo tzInfo = new TimeZoneInfo();
        tzInfo.id = device.id;
        tzInfo.room = value;
        adapter.setSelected(value);
        updateDevice(tzInfo, false);
      }
    }
    sendDeviceChangedBroadcast();
  }

  /**
   * Zone twin of onRoomUpdated, with the same order of steps.
   */
  private void onZoneUpdated(String value, ZoneRequest update, BaseResponse2 response) {
    dismissDialog();
    if (response.errCode == 0) {
      items.set(editPosition, value);
      adapter.notifyItemChanged(editPosition + 1);
      PlugCache.saveZoneList(new Gson().toJson(zoneList));
      if (TextUtils.equals(device.zone, update.preValue)) {
        TimeZoneInfo tzInfo = new TimeZoneInfo();
        tzInfo.id = device.id;
        tzInfo.zone = value;
        adapter.setSelected(value);
        updateDevice(tzInfo, false);
      }
    }
    sendDeviceChangedBroadcast();
  }

  private void onRoomUpdateError(Throwable throwable) {
    dismissDialog();
    DisplayUtils.showToast(getString(R.string.warning_failure));
    Logger2.error(TAG, "updateRoom : ", throwable);
  }

  private void onZoneUpdateError(Throwable throwable) {
    dismissDialog();
    DisplayUtils.showToast(getString(R.string.warning_failure));
    Logger2.error(TAG, "updateZone : ", throwable);
  }

  @Override
  public void initToolbar() {
    setTitleRes(isRoomList ? R.string.room : R.string.zone);
    setStatusBarVisible(true);
    setRightButton(true, getString(R.string.edit), this);
  }

  @Override
  public void onClick(View view) {
    // Each click of the right toolbar button flips edit mode; setEditMode also swaps the button
    // label between edit and save.
    setEditMode(!isEditing);
    if (isRoomList) {
      trackClick("edit_room_list");
    } else {
      trackClick("edit_zone_list");
    }
  }

  /**
   * In edit mode a tap remembers the index and opens the rename dialog filled with the name.
   * Otherwise the tapped name is assigned to the device, and the page closes once the server
   * accepts it.
   */
  public final void selectItem(int position) {
    String value = items.get(position);
    if (isEditing) {
      editPosition = position;
      showNameDialog(value);
    } else {
      TimeZoneInfo tzInfo = new TimeZoneInfo();
      tzInfo.id = device.id;
      if (isRoomList) {
        tzInfo.room = value;
      } else {
        tzInfo.zone = value;
      }
      showProgressDialog();
      updateDevice(tzInfo, true);
    }
  }

  public void setEditMode(boolean edit) {
    isEditing = edit;
    setRightButton(true, getString(edit ? R.string.save : R.string.edit), this);
    adapter.setEditMode(edit);
  }

  /**
   * Add and rename open the same dialog under code 102, one with an empty value and one with a
   * filled value; only isAdding tells saveName which one it was.
   */
  public final void showAddDialog() {
    isAdding = true;
    if (isRoomList) {
      showMessageDialog(getString(R.string.add_room), "", 102);
    } else {
      showMessageDialog(getString(R.string.add_zone), "", 102);
    }
  }

  public final void showNameDialog(String name) {
    isAdding = false;
    if (isRoomList) {
      showMessageDialog(getString(R.string.add_room), name, 102);
    } else {
      showMessageDialog(getString(R.string.add_zone), name, 102);
    }
  }

  /**
   * Adding a name already in items is refused. When renaming, an existing name is refused unless
   * it is the entry's own name. Renaming Kitchen to Kitchen passes and is sent to the server;
   * renaming it to an existing Hall shows the toast and sends nothing.
   */
  public void saveName(String value) {
    if (isAdding && items.contains(value)) {
      DisplayUtils.showToast(value + getString(R.string.is_already_exist));
      return;
    }
    if (items.contains(value)) {
      if (!TextUtils.equals(value, items.get(editPosition))) {
        DisplayUtils.showToast(value + getString(R.string.is_already_exist));
        return;
      }
    }

    // The dialog is shown here and dismissed by whichever success or error handler the chosen call
    // reaches.
    showProgressDialog();
    if (isAdding) {
      if (isRoomList) {
        addRoom(value);
      } else {
        addZone(value);
      }
    } else {
      if (isRoomList) {
        updateRoom(value);
      } else {
        updateZone(value);
      }
    }
  }

  public final void addRoom(final String value) {
    RoomRequest add = new RoomRequest();
    add.room = value;
    rx.Subscription sub = RoomZoneApi.getInstance().addRoom(add)
        .subscribeOn(ThreadSchedulers.background())
        .observeOn(SchedulerHolder.mainThread())
        .subscribe(
            aBoolean -> onAddRoomSuccess(value, aBoolean),
            throwable -> onAddRoomError(throwable));
    subscriptions.add(sub);
  }

  private void onAddRoomError(Throwable throwable) {
    dismissDialog();
    DisplayUtils.showToast(getString(R.string.warning_failure));
    Logger2.error(TAG, "addRoom : ", throwable);
  }

  private void onAddRoomSuccess(String value, BaseResponse2 response) {
    dismissDialog();
    if (response.errCode == 0) {
      // Appended at the end. Because the header takes row 0, the new row is items.size(): with
      // three items after adding, the new one is index 2 and row 3.
      items.add(value);
      adapter.notifyItemInserted(items.size());
      PlugCache.saveRoomList(new Gson().toJson(roomList));
    }
  }

  public final void addZone(final String value) {
    ZoneRequest add = new ZoneRequest();
    add.zone = value;
    rx.Subscription sub = RoomZoneApi.getInstance().addZone(add)
        .subscribeOn(ThreadSchedulers.background())
        .observeOn(SchedulerHolder.mainThread())
        .subscribe(aBoolean -> onAddZoneSuccess(value, aBoolean),
            throwable -> onAddZoneError(throwable));
    subscriptions.add(sub);
  }

  private void onAddZoneError(Throwable throwable) {
    dismissDialog();
    DisplayUtils.showToast(getString(R.string.warning_failure));
    Logger2.error(TAG, "addZone : %s", throwable);
  }

  private void onAddZoneSuccess(String value, BaseResponse2 response) {
    dismissDialog();
    if (response.errCode == 0) {
      items.add(value);
      adapter.notifyItemInserted(items.size());
      PlugCache.saveZoneList(new Gson().toJson(zoneList));
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_room_zone;
  }

  @Override
  public String getPageName() {
    return isRoomList ? "room" : "zone";
  }

  /**
   * Loading failures only show a toast and log; setupList is not reached, so adapter, items and
   * device are not set.
   */
  @Override
  public void initView() {
    if (isRoomList) {
      rx.Subscription sub = loadRoomList()
          .subscribeOn(ThreadSchedulers.background())
          .observeOn(SchedulerHolder.mainThread())
          .subscribe(roomList -> onRoomListLoaded(roomList),
              throwable -> onRoomListError(throwable));
      subscriptions.add(sub);
    } else {
      rx.Subscription sub = loadZoneList()
          .subscribeOn(ThreadSchedulers.background())
          .observeOn(SchedulerHolder.mainThread())
          .subscribe(zoneList -> onZoneListLoaded(zoneList),
              throwable -> onZoneListError(throwable));
      subscriptions.add(sub);
    }
  }

  private void onRoomListLoaded(RoomList roomList) {
    this.roomList = roomList;
    setupList(roomList.rooms);
  }

  private void onRoomListError(Throwable throwable) {
    DisplayUtils.showToast(getString(R.string.warning_failure));
    Logger2.error(TAG, "getRoomList error : ", throwable);
  }

  private void onZoneListLoaded(ZoneList zoneList) {
    this.zoneList = zoneList;
    setupList(zoneList.zones);
  }

  private void onZoneListError(Throwable throwable) {
    DisplayUtils.showToast(getString(R.string.warning_failure));
    Logger2.error(TAG, "getZoneList error : ", throwable);
  }

  /**
   * PlugCache.getRoomList runs at once on the caller's thread, because just takes a ready value.
   * Only the flatMap, and any server fetch, run on the scheduler chosen by subscribeOn.
   */
  public rx.Observable<RoomList> loadRoomList() {
    return rx.Observable.just(PlugCache.getRoomList())
        .flatMap(json -> parseRoomList(json));
  }

  /**
   * A null or empty cache string falls back to the server list; otherwise the cached JSON is
   * parsed. The fetched list is not cached here; it is saved only after a later add, rename or
   * delete succeeds.
   */
  public static rx.Observable<RoomList> parseRoomList(String json) {
    if (TextUtils.isEmpty(json)) {
      return RoomZoneApi.getInstance().getRoomList();
    }
    return rx.Observable.just(new Gson().fromJson(json,
        RoomList.class));
  }

  public rx.Observable<ZoneList> loadZoneList() {
    return rx.Observable.just(PlugCache.getZoneList())
        .flatMap(json -> parseZoneList(json));
  }

  /**
   * Zone counterpart of parseRoomList, with the same cache-or-server choice.
   */
  public static rx.Observable<ZoneList> parseZoneList(String json) {
    if (TextUtils.isEmpty(json)) {
      return RoomZoneApi.getInstance().getZoneList();
    }
    return rx.Observable.just(new Gson().fromJson(json,
        ZoneList.class));
  }

  /**
   * Must run before any click or server handler, since they all use adapter, items and device. The
   * adapter starts with the device's current room or zone selected. A 20 dp spacer header and an
   * add-row footer are attached, and the header is why the notify calls add one to data positions.
   */
  public final void setupList(List<String> items) {
    this.items = items;
    device = getDeviceItem();
    mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    adapter = new RoomZoneAdapter(this.items,
        isRoomList ? device.room : device.zone);
    adapter.bindToRecyclerView(mRecyclerView);

    // The footer reuses the list item layout, restyled with a green add icon and the primary dark
    // color; tapping it opens the add dialog.
    View footView = LayoutInflater.from(activity).inflate(R.layout.item_room,
        mRecyclerView, false);
    TextView name = footView.findViewById(R.id.tv_name);
    name.setText(getString(isRoomList ? R.string.add_room : R.string.add_zone));
    Drawable ic = getResources().getDrawable(R.drawable.ic_add_green);
    // setCompoundDrawables draws only within bounds already set on the drawable, so the bounds are
    // sized to the icon here.
    ic.setBounds(0, 0, ic.getMinimumWidth(), ic.getMinimumHeight());
    name.setCompoundDrawables(ic, null, null, null);
    name.setCompoundDrawablePadding(DisplayUtils.dpToPx(5.0F));
    name.setTextColor(getResources().getColor(R.color.color_torsazo_primary_dark));
    footView.setOnClickListener(view -> onAddClick(view));
    adapter.addFooterView(footView);

    Space headView = new Space(activity);
    headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        DisplayUtils.dpToPx(20.0F)));
    adapter.addHeaderView(headView);
    adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    adapter.setOnItemChildClickListener(
        (adapter, view, position) -> onItemChildClick(adapter, view, position));
  }

  private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    int id = view.getId();
    // Only the delete icon inside a row reacts; other child clicks do nothing here.
    if (id == R.id.iv_delete_item_room) {
      deleteItem(position);
    }
  }

  private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    selectItem(position);
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    BaseBundle args = getArguments();
    if (args != null) {
      // getInt returns 0 for a missing key, so no list_type means rooms and any other value means
      // zones. With no arguments at all the field stays false, which also means zones.
      isRoomList = args.getInt("list_type") == 0 ? true : false;
    }
  }

  private void onAddClick(View view) {
    showAddDialog();
  }
}
