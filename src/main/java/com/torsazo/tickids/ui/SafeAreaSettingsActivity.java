/*
 * Shows a child device's safe areas in two lists and removes areas by sending the edited settings
 * to the server. The upper list always has exactly two rows, home and school, and the lower,
 * swipeable list holds every other saved area. onCreate reads the device from the "params" extra,
 * builds both lists from the local SettingClient cache through initUI, then loadSettings fetches
 * fresh settings and rebuilds on success. A delete in either adapter edits the shared settingResp
 * and calls updateSettings, which on success caches the edited settings and pushes them to the
 * device. Returning from the map screen rereads the cache, and onDestroy clears every pending
 * request.
 */
package com.torsazo.tickids.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.view.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;
import app.core.ClipboardUtil;
import app.core.ColorIds;
import app.core.CompositeDisposable2;
import app.core.DimensionUtils2;
import app.core.GridDividerDecoration;
import com.google.gson.Gson;
import app.core.LayoutIds3;
import app.core.Logger2;
import app.core.MenuIds;
import app.core.PushUtil;
import app.core.ResIcons;
import app.core.ResourceIds5;
import app.core.SchedulerHolder;
import app.core.SettingClient;
import app.core.StringIds2;
import app.core.ThreadSchedulers;
import app.core.TickidsApi;
import app.core.WatchSetting;

public class SafeAreaSettingsActivity extends BaseActivity2 {

  private static final String TAG = "SafeAreaSettins";
  /**
   * Holds the subscriptions from loadSettings and updateSettings and is cleared in onDestroy.
   */
  public CompositeDisposable2 disposables = new CompositeDisposable2();
  public DeviceInfo deviceInfo;
  /**
   * The settings both lists are built from and the base that removals edit. It is replaced by
   * cache reads, successful server queries and each removal.
   */
  public SettingProto.SettingResp settingResp;
  public RecyclerView defaultAreaView;
  public RecyclerView customAreaView;

  @Override
  public int getLayoutId() {
    return LayoutIds3.activity_safe_area_settings;
  }

  /**
   * The home and school rows exist even when nothing is saved: a placeholder carrying only the
   * title, with latitude and longitude 0, fills a missing slot and shows as unset. Example: saved
   * [Home, Park, School] gives the upper list [Home, School] and the custom list [Park].
   */
  public final void initUI() {
    List<SettingProto.Area> safeAreas = new ArrayList<>();
    SettingProto.Area defaultHomeArea =
        SettingProto.Area.newBuilder().setTitle(getString(StringIds2.safe_area_home)).build();
    SettingProto.Area defaultSchoolArea =
        SettingProto.Area.newBuilder().setTitle(getString(StringIds2.safe_area_school)).build();
    // Reads the local SettingClient cache, not the network. loadSettings refreshes the cache and
    // both lists afterwards.
    settingResp = SettingClient.getInstance().getSetting(deviceInfo.kidsId);
    // Matching is by title only; if two saved areas share the home title, the later one wins the
    // slot and the earlier one stays in the custom list.
    for (SettingProto.Area area : settingResp.getSetting().getSafeAreaList()) {
      if (getString(StringIds2.safe_area_home).equals(area.getTitle())) {
        defaultHomeArea = area;
      } else if (getString(StringIds2.safe_area_school).equals(area.getTitle())) {
        defaultSchoolArea = area;
      }
    }
    safeAreas.add(defaultHomeArea);
    safeAreas.add(defaultSchoolArea);

    List<SettingProto.Area> customAreas = new ArrayList<>();
    customAreas.addAll(settingResp.getSetting().getSafeAreaList());
    // Removal uses value equality, so a placeholder that is not in the saved list removes nothing.
    customAreas.remove(defaultHomeArea);
    customAreas.remove(defaultSchoolArea);

    SafeAreaAdapter defaultAdapter = new SafeAreaAdapter(this, safeAreas);
    SafeAreaAdapter customAdapter = new SafeAreaAdapter(this, customAreas);
    defaultAreaView.setAdapter(defaultAdapter);
    customAreaView.setAdapter(customAdapter);
    // The custom_area_layout container is visible only while the custom list has rows; the
    // adapter's remove keeps this in step after deletions.
    customAdapter.setEmptyView(findViewById(ResourceIds5.custom_area_layout));
    findViewById(ResourceIds5.custom_area_layout).setVisibility(customAreas.size() > 0 ? View.VISIBLE : View.GONE);
  }

  /**
   * Views and layout managers are set up before initUI attaches adapters, and deviceInfo must be
   * read before initUI and loadSettings, since both use its kidsId.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(StringIds2.title_safe_area);
    defaultAreaView = findViewById(ResourceIds5.default_area_list);
    customAreaView = findViewById(ResourceIds5.custom_area_list);
    setupRecyclerView(defaultAreaView);
    setupRecyclerView(customAreaView);
    customAreaView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

    deviceInfo = getIntent().getParcelableExtra("params");
    initUI();
    loadSettings();
  }

  public final void setupRecyclerView(RecyclerView recyclerView) {
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    GridDividerDecoration itemDecoration =
        new GridDividerDecoration(0, getResources().getColor(ColorIds.divider),
            DimensionUtils2.dpToPx(1), DimensionUtils2.dpToPx(22), 0, 0, 0);
    recyclerView.addItemDecoration(itemDecoration, 0);
  }

  public final void loadSettings() {
    // The query runs on the io scheduler and its result is handled on SchedulerHolder's scheduler,
    // so initUI can touch views.
    final rx.Subscription subscription = TickidsApi.getInstance().getSettings(deviceInfo.kidsId)
        .subscribeOn(ThreadSchedulers.io())
        .observeOn(SchedulerHolder.getScheduler())
        .subscribe(this::handleQueryResult, this::handleQueryError);
    disposables.add(subscription);
  }

  @Override protected void onDestroy() {
    disposables.clear();
    super.onDestroy();
  }

  public final void showErrorToast() {
    Toast.makeText(AppContext.get(), StringIds2.request_failed, Toast.LENGTH_SHORT).show();
  }

  public final void showToast(String msg) {
    Toast.makeText(AppContext.get(), msg, Toast.LENGTH_SHORT).show();
  }

  /**
   * The whole setting is converted to a WatchSetting, serialized to JSON with Gson and pushed to
   * the child's kidsId under the given path.
   */
  public final void sendPushMessage(SettingProto.SettingResp settingResp, String path) {
    WatchSetting watchSetting = WatchSetting.fromSetting(settingResp.getSetting());
    Gson builder = new Gson();
    String message = builder.toJson(watchSetting);
    Logger2.debug(TAG, "sendPushMessageToTickids, path = %s, message = %s", path, message);
    PushUtil.sendPushMessage(deviceInfo.kidsId, path, message);
  }

  /**
   * An error code of 0 means success: the response replaces the cache, settingResp and both lists. A
   * nonzero code shows the server's message, and a null response shows the generic failure toast.
   */
  private void handleQueryResult(SettingProto.SettingResp resp) {
    if (resp != null) {
      Logger2.debug(TAG, "errorCode = %s, errorMsg = %s ", resp.getErrCode(), resp.getErrMsg());
      if (resp.getErrCode() == 0) {
        SettingClient.getInstance().saveSetting(resp);
        settingResp = resp;
        initUI();
      } else {
        showToast(resp.getErrMsg());
      }
    } else {
      showErrorToast();
    }
  }

  private void handleQueryError(Throwable e) {
    showErrorToast();
    Logger2.error(TAG, "error updateSettingStatus", e);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuIds.menu_safe_area, menu);
    return true;
  }

  /**
   * The title bar's right item opens the map screen for a new area: empty name and coordinates 0,
   * 0, with no distance extra.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == ResourceIds5.title_bar_right) {
      Intent params = new Intent(this, SafeAreaMapViewActivity.class);
      params.putExtra("params", deviceInfo);
      params.putExtra("name", "");
      params.putExtra("lat", 0.0);
      params.putExtra("lng", 0.0);
      startActivityForResult(params, 0);
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Every return rereads the cache, whatever the request code or result code, and rebuilds both
   * lists from it.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    settingResp = SettingClient.getInstance().getSetting(deviceInfo.kidsId);
    initUI();
  }

  /**
   * The request sends the edited setting with the clipboard token; a successful reply stores and
   * pushes this same settingResp under "/tickids/safeArea/active".
   */
  public final void updateSettings(SettingProto.SettingResp settingResp) {
    final rx.Subscription subscription =
        TickidsApi.getInstance().setSettings(ClipboardUtil.getToken(), settingResp.getSetting())
            .subscribeOn(ThreadSchedulers.io())
            .observeOn(SchedulerHolder.getScheduler())
            .subscribe(result -> handleUpdateResult(settingResp, "/tickids/safeArea/active", result),
                this::handleUpdateError);
    disposables.add(subscription);
  }

  /**
   * The server's reply supplies only the error code and message; on success newSettingResp, not
   * resp, goes to the cache and the push.
   */
  private void handleUpdateResult(SettingProto.SettingResp newSettingResp, String path,
      SettingProto.SettingResp resp) {
    if (resp != null) {
      Logger2.debug(TAG, "errorCode = %s, errorMsg = %s ", resp.getErrCode(), resp.getErrMsg());
      if (resp.getErrCode() == 0) {
        SettingClient.getInstance().saveSetting(newSettingResp);
        sendPushMessage(newSettingResp, path);
        settingResp = newSettingResp;
      } else {
        showToast(resp.getErrMsg());
      }
    } else {
      showErrorToast();
    }
  }

  private void handleUpdateError(Throwable e) {
    showErrorToast();
    Logger2.error(TAG, "error updateSettingStatus", e);
  }

  /**
   * Binds one list of areas. A delete rewrites the outer activity's settingResp and sends it to
   * the server.
   */
  public class SafeAreaAdapter extends RecyclerView.Adapter<AreaViewHolder> {
    public Activity activity;
    public List<SettingProto.Area> areas;
    public View emptyView;
    /**
     * Holds the home title string; with customTitle, which holds the school title, it picks the
     * row icon.
     */
    public final String defaultTitle;
    public final String customTitle;

    public SafeAreaAdapter(Activity activity, List<SettingProto.Area> areas) {
      this.activity = activity;
      this.areas = areas;
      defaultTitle = activity.getString(StringIds2.safe_area_home);
      customTitle = activity.getString(StringIds2.safe_area_school);
    }

    @Override
    @SuppressLint("InflateParams")
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(LayoutIds3.item_safe_area, parent, false);
      return new AreaViewHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(final AreaViewHolder holder, int position) {
      holder.titleView.setText(areas.get(position).getTitle());
      final Context context = holder.itemView.getContext();
      // An area counts as unset only when latitude and longitude are both exactly 0, as in the
      // placeholders built by initUI.
      if (areas.get(position).getLat() == 0 && areas.get(position).getLng() == 0) {
        holder.distanceView.setText(context.getString(StringIds2.safe_area_unset));
      } else {
        holder.distanceView.setText(context.getString(StringIds2.safe_area_set));
      }
      String title = areas.get(position).getTitle();
      if (defaultTitle.equals(title)) {
        holder.iconView.setImageResource(ResIcons.ic_area_home);
      } else if (customTitle.equals(title)) {
        holder.iconView.setImageResource(ResIcons.ic_area_school);
      } else {
        holder.iconView.setImageResource(ResIcons.ic_area_other);
      }
      if (!TextUtils.isEmpty(title)) {
        holder.titleView.setText(title);
      } else {
        // A row with an empty title shows the default name followed by its position, for example
        // the default name plus "2" at position 2.
        holder.titleView.setText(context.getString(StringIds2.safe_area_default_name) + position);
      }
      // The click handlers read the holder's adapter position when clicked, not the position this
      // bind used.
      holder.deleteButton.setOnClickListener(v -> onRemoveClick(holder,v));
      holder.mapButton.setOnClickListener(v -> onMapClick(holder, context, v));
    }

    private void onRemoveClick(AreaViewHolder holder, View v) {
      // getAdapterPosition can be -1 when the row has no position; remove's range check ignores
      // it.
      remove(holder.getAdapterPosition());
    }

    private void onMapClick(AreaViewHolder holder, Context context, View v) {
      // Guards against a holder whose position is unknown or past the end of the list.
      if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < areas.size()) {
        SettingProto.Area area = areas.get(holder.getAdapterPosition());
        Intent params = new Intent(context, SafeAreaMapViewActivity.class);
        params.putExtra("params", deviceInfo);
        params.putExtra("name", area.getTitle());
        params.putExtra("lat", area.getLat());
        params.putExtra("lng", area.getLng());
        params.putExtra("distance", area.getDistance());
        // The same request code 0 as the menu path, so onActivityResult reloads from the cache
        // afterwards.
        activity.startActivityForResult(params, 0);
      }
    }

    @Override public int getItemCount() {
      return areas.size();
    }

    /**
     * The view given here is shown while this list has rows and hidden once a removal empties it.
     */
    public void setEmptyView(View emptyView) {
      this.emptyView = emptyView;
    }

    /**
     * Example: custom list [Park, Mall] with saved areas [Home, Park, Mall, School]; removing
     * position 1 drops Mall from the adapter, then indexOf finds it at 2 in the setting and
     * removes it there.
     */
    public void remove(int position) {
      if (position >= 0 && position < areas.size()) {
        SettingProto.Area removedArea = areas.remove(position);
        if (emptyView != null) {
          emptyView.setVisibility(areas.size() > 0 ? View.VISIBLE : View.GONE);
        }
        notifyDataSetChanged();
        SettingProto.Setting.Builder builder = settingResp.getSetting().toBuilder();
        // The adapter position is not the index in the full safe area list.
        int index = builder.getSafeAreaList().indexOf(removedArea);
        // A placeholder home or school area is not in the saved list, so the setting stays
        // unchanged but is still sent.
        if (index >= 0) {
          builder.removeSafeArea(index);
        }
        // The outer settingResp is replaced before the server answers.
        SafeAreaSettingsActivity.this.settingResp = settingResp.toBuilder().setSetting(builder).build();
        updateSettings(SafeAreaSettingsActivity.this.settingResp);
      }
    }
  }

  /**
   * Caches the row views looked up once per inflated item.
   */
  public static class AreaViewHolder extends RecyclerView.ViewHolder {
    public Activity activity;
    public TextView titleView;
    public TextView distanceView;
    public TextView deleteButton;
    public View mapButton;
    public ImageView iconView;

    public AreaViewHolder(Activity activity, View itemView) {
      super(itemView);
      this.activity = activity;
      titleView = itemView.findViewById(ResourceIds5.area_title);
      distanceView = itemView.findViewById(ResourceIds5.area_status);
      deleteButton = itemView.findViewById(ResourceIds5.area_delete);
      mapButton = itemView.findViewById(ResourceIds5.area_content);
      iconView = itemView.findViewById(ResourceIds5.area_icon);
    }
  }
}
