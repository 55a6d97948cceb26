/*
 * Shows and edits the class-time restriction entries of one device, identified by the DeviceInfo
 * passed under "params". The view model loads the entries into onTimesLoaded, which fills the
 * shared times list behind TimeAdapter. Row toggles and deletes change that list in place, and
 * saveTimes then sends the whole list inside a copy of the cached SettingResp. A save with status
 * 0 triggers a reload. Adding or editing opens AddClassForbidActivity with request code 1, and any
 * return from it reloads the list.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.view.SwipeItemLayout;
import com.tencent.qcloud.uikit.common.component.video.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.core.ArrayIds;
import app.core.ClassForbidViewModel;
import app.core.CompositeDisposable2;
import app.core.LayoutIds3;
import app.core.SettingClient;
import app.core.StringIds2;
import app.core.ViewIds;

public class ClassForbidActivity extends BaseActivity2 implements View.OnClickListener {

  /**
   * Backing list for both the adapter and saveTimes. It is changed in place, so each change must
   * be followed by an adapter notify.
   */
  private List<SettingProto.Time> times = new ArrayList<>();
  private TimeAdapter adapter;
  private View emptyView;

  private ClassForbidViewModel viewModel;
  private DeviceInfo deviceInfo;
  /**
   * Snapshot taken once in initData. saveTimes copies every other setting field from it, so those
   * fields keep the values they had when the screen opened.
   */
  private SettingProto.SettingResp settingResp;

  private CompositeDisposable2 subscriptions = new CompositeDisposable2();

  @Override public int getLayoutId() {
    return LayoutIds3.activity_class_forbid;
  }

  /**
   * initView must run before initData, because the observers registered in initData call adapter
   * and emptyView.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(StringIds2.class_forbid_title);
    initView();
    initData();
  }

  /**
   * Throws IllegalArgumentException when the intent has no DeviceInfo under "params". The loading
   * state shown here is hidden by onTimesLoaded or onForbidSaved.
   */
  private void initData() {
    viewModel = new ClassForbidViewModel();
    viewModel.getTimesLiveData().observe(this, this::onTimesLoaded);
    viewModel.getStatusLiveData().observe(this, this::onForbidSaved);

    deviceInfo = getIntent().getParcelableExtra("params");
    if (deviceInfo == null) {
      throw new IllegalArgumentException("the DeviceInfo can not be null! ");
    }
    settingResp = SettingClient.getInstance().getSettingResp(deviceInfo.kidsId);
    showLoading();
    viewModel.loadSettings(deviceInfo.kidsId);

    // The subscription is kept so that onDestroy can clear it.
    rx.Subscription subscription = SettingClient.getInstance().subscribeSetting(deviceInfo.kidsId);
    subscriptions.add(subscription);
  }

  /**
   * A null or empty result leaves the shown list as it is and only updates the empty view.
   * Otherwise same becomes true only when both lists have equal size and every element is equal;
   * for example, two equal two-entry lists cause no refresh. A non-empty result against an empty
   * shown list differs in size, so it is always copied in.
   */
  private void onTimesLoaded(List<SettingProto.Time> times) {
    hideLoading();
    if (times != null && !times.isEmpty()) {
      // the list is only replaced when the loaded times differ from the shown ones
      boolean same = false;
      if (times.size() == this.times.size()) {
        for (int i = 0; i < this.times.size(); i++) {
          // A null shown entry facing a non-null loaded entry counts as a difference.
          if (this.times.get(i) == null && times.get(i) != null) {
            break;
          }

          if (!this.times.get(i).equals(times.get(i))) {
            break;
          } else if (i == this.times.size() - 1) {
            same = true;
          }
        }

      }

      if (!same) {
        this.times.clear();
        this.times.addAll(times);
        adapter.notifyDataSetChanged();
      }
    }
    updateEmptyView();
  }

  /**
   * Only status 0 counts as saved and reloads the list from the source. A null or non-zero status
   * just hides the loading state.
   */
  private void onForbidSaved(Integer status) {
    hideLoading();
    if (status != null && status == 0) {
      viewModel.loadSettings(deviceInfo.kidsId);
    }
  }

  private void initView() {
    RecyclerView recyclerView = findViewById(ViewIds.recycle_view);
    // The spacing is in pixels because it goes straight into the item Rect.
    recyclerView.addItemDecoration(new SpaceItemDecoration(15));
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
    adapter = new TimeAdapter();
    recyclerView.setAdapter(adapter);

    // Both buttons reach onClick, which opens the editor with no entry, meaning an add.
    View sampleAddButton = findViewById(ViewIds.fab);
    View formalAddButton = findViewById(ViewIds.button_add);

    sampleAddButton.setOnClickListener(this);
    formalAddButton.setOnClickListener(this);

    //empty view
    emptyView = findViewById(ViewIds.class_forbidden_empty_view);
    updateEmptyView();
  }

  private void updateEmptyView() {
    if (times.isEmpty()) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
    }
  }

  /**
   * Request code 1 matches openEditor. The reload happens whatever the resultCode is, including a
   * cancelled editor.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (1 == requestCode) {
      viewModel.loadSettings(deviceInfo.kidsId);
    }
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == ViewIds.fab || id == ViewIds.button_add) {
      openEditor(null, 0);
    }
  }

  /**
   * When time is null, only the device is passed, so the position argument is dropped. An edit
   * also passes the entry serialized as bytes under "payload" and its row under "position".
   */
  private void openEditor(SettingProto.Time time, int position) {
    Intent addTimeIntent = new Intent(this, AddClassForbidActivity.class);
    addTimeIntent.putExtra("params", deviceInfo);
    if (time != null) {
      addTimeIntent.putExtra("payload", time.toByteArray());
      addTimeIntent.putExtra("position", position);
    }
    startActivityForResult(addTimeIntent, 1);
  }

  /**
   * Each weekday value is used directly as an index into the weekdays string array. For example,
   * [1, 3] gives entry 1, a space, entry 3 and a trailing space. An empty list gives "".
   */
  private String formatWeekdays(List<Integer> weekdays) {
    StringBuilder builder = new StringBuilder();
    if (!weekdays.isEmpty()) {
      String[] stings = getResources().getStringArray(ArrayIds.weekdays);
      for (Integer i : weekdays) {
        builder.append(stings[i]).append(" ");
      }
    }
    return builder.toString();
  }

  /**
   * Replaces the whole class-forbid list of the cached setting with the current times, so the
   * saved state mirrors the screen. onForbidSaved hides the loading shown here.
   */
  private void saveTimes() {
    SettingProto.Setting.Builder builder =
        SettingProto.Setting.newBuilder(settingResp.getSetting());
    SettingProto.Setting
        setting = builder.setKidsId(deviceInfo.kidsId).clearClassForbid().addAllClassForbid(times).build();
    viewModel.saveSetting(setting);
    showLoading();
  }


  /**
   * Adds spacing on the left, right and bottom of every row. Only the first row also gets top
   * spacing, so the gaps between rows are not doubled.
   */
  private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int spacing = 0;

    SpaceItemDecoration(int spacing) {
      this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      outRect.left = spacing;
      outRect.right = spacing;
      outRect.bottom = spacing;

      if (parent.getChildAdapterPosition(view) == 0) {
        outRect.top = spacing;
      }
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    subscriptions.clear();
  }

  /**
   * Caches the row's child views so binding does not search the layout again.
   */
  public static class TimeViewHolder extends RecyclerView.ViewHolder {
    TextView periods;
    TextView checkedDays;
    Switch enabled;
    TextView delete;
    View edit;

    public TimeViewHolder(View itemView) {
      super(itemView);

      periods = itemView.findViewById(ViewIds.period_times);
      checkedDays = itemView.findViewById(ViewIds.check_days);
      enabled = itemView.findViewById(ViewIds.enabled);
      delete = itemView.findViewById(ViewIds.delete);
      edit = itemView.findViewById(ViewIds.edit);
    }
  }

  private class TimeAdapter extends RecyclerView.Adapter<TimeViewHolder> {

    @Override public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(getApplicationContext())
          .inflate(LayoutIds3.item_class_forbid_item, parent, false);
      return new TimeViewHolder(itemView);
    }

    /**
     * Periods are joined with ", " and the last two characters are cut. For example, periods A and
     * B build "A, B, ", which is shown as "A, B".
     */
    @Override public void onBindViewHolder(TimeViewHolder holder, int position) {
      SettingProto.Time time = times.get(position);
      if (time != null) {
        List<SettingProto.Period> periodList = time.getPeriodList();
        if (!periodList.isEmpty()) {
          StringBuilder builder = new StringBuilder();
          for (int i = 0; i < periodList.size(); i++) {
            builder.append(periodList.get(i).getTime()).append(", ");
          }
          holder.periods.setText(builder.subSequence(0, builder.length() - 2));
        } else {
          holder.periods.setText("");
        }

        List<Integer> weekdays = time.getWeekdayList();
        holder.checkedDays.setText(formatWeekdays(weekdays));

        LogUtil.d("ClassForbidActivity", "time checked: " + time.getEnabled());
        // On a recycled holder the previous listener is still attached here. The equality check in
        // onEnabledChanged stops this setChecked from causing a save.
        holder.enabled.setChecked(time.getEnabled());
      }

      holder.enabled.setOnCheckedChangeListener((buttonView, isChecked) -> {
        onEnabledChanged(holder, buttonView, isChecked);
      });

      holder.delete.setOnClickListener(v -> onDeleteClicked(holder, v));

      // The edit click passes the stored time at the holder's position at click time.
      holder.edit.setOnClickListener(v -> onEditClicked(time, holder, v));
    }

    /**
     * Reads the row position at event time. A position outside times, such as -1 for a detached
     * row, is ignored, and so is a state equal to the stored one. The entry is rebuilt because
     * proto messages are immutable.
     */
    private void onEnabledChanged(TimeViewHolder holder, CompoundButton buttonView, boolean checked) {
      int pos = holder.getAdapterPosition();
      if (pos < 0 || pos >= times.size()) return;
      if (times.get(pos).getEnabled() == checked) return;

      SettingProto.Time time = SettingProto.Time.newBuilder(times.get(pos))
          .setEnabled(checked)
          .build();
      if (pos < times.size()) {
        times.set(pos, time);
        saveTimes();
      }
    }

    /**
     * The row is removed locally and redrawn at once, and then the full remaining list is saved.
     */
    private void onDeleteClicked(TimeViewHolder holder, View v) {
      if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < times.size()) {
        times.remove(holder.getAdapterPosition());
        notifyDataSetChanged();
        saveTimes();
      }
    }

    /**
     * Uses the current list entry when the position is valid, so the editor gets any toggle made
     * after binding.
     */
    private void onEditClicked(SettingProto.Time time, TimeViewHolder holder, View v) {
      int pos = holder.getAdapterPosition();
      openEditor(pos >= 0 && pos < times.size() ? times.get(pos) : time, pos);
    }

    @Override public int getItemCount() {
      return times.size();
    }
  }
}
