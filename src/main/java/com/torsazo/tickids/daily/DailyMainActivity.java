/*
 * Lists a child device's daily summaries, loaded for today's date, and opens DailyItemActivity for
 * a tapped summary. onCreate takes the device info from the "params" extra, or from the "params"
 * entry of a "data" bundle when one is present. It finishes if there is no kidsId, and otherwise
 * init sets up the RecyclerView and subscribes to the view model's list. The list and an empty
 * view are swapped depending on whether the result has items, and the stored "growth_plan_num" for
 * this kidsId is then set to 0.
 */
package com.torsazo.tickids.daily;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.NezhaGrowthPlanProto;

import java.util.Date;
import java.util.List;

import app.core.DateFormatter;
import app.core.SpaceItemDecoration;
import app.core.ViewIds;
import app.core.LayoutIds;
import app.core.DailyViewModel;
import app.core.TrackDateAdapter;
import app.core.KidPointBean;
import app.core.BaseSubscriber;
import app.core.Logger;
import app.core.StringIds;
import app.core.PrefsStore;

public class DailyMainActivity extends BaseActivity2 {

	public DailyViewModel viewModel;
	public RecyclerView recyclerView;
	public TrackDateAdapter adapter;
	public View rootView;
	public DeviceInfo deviceInfo;
	public View emptyView;

	/**
	 * Ignores items whose data is not a SummaryData or whose date is empty. The extra keys match
	 * the ones DailyItemActivity reads, and the date is passed unchanged as its param_time.
	 */
	private void onItemClick(RecyclerView.ViewHolder adapter, KidPointBean item) {
		Object object = item.data;
		if (object instanceof NezhaGrowthPlanProto.SummaryData) {
			NezhaGrowthPlanProto.SummaryData summaryData = (NezhaGrowthPlanProto.SummaryData) object;
			String timeParam = summaryData.getDate();
			if (!TextUtils.isEmpty(timeParam)
					&& !TextUtils.isEmpty(deviceInfo.kidsId)) {

				Intent intent = new Intent(DailyMainActivity.this, DailyItemActivity.class);
				intent.putExtra("device_info", deviceInfo);
				intent.putExtra("param_time", timeParam);
				startActivity(intent);
			}
		}
	}

	@Override
	public int getLayoutId() {
		return LayoutIds.activity_daily_main;
	}

	public final void init() {
		// The root and the list use the same opaque colour, so the gaps left by the item spacing
		// match the page.
		rootView.setBackgroundColor(0xffeceef1);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setBackgroundColor(0xffeceef1);
		adapter = new TrackDateAdapter(DailyMainActivity.this, deviceInfo);
		adapter.setOnItemClickListener((adapter, item) -> onItemClick(adapter, item));
		// Adds 11 dp of spacing, converted to pixels, to one side of each item.
		recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, (int) DateFormatter.dpToPx(this, 11), 0));
		recyclerView.setAdapter(adapter);
		// The date is today's, formatted as yyyyMMdd. Errors are only logged and leave the list as
		// it was.
		viewModel.loadDailyList(DateFormatter.format("yyyyMMdd", new Date())).subscribe(new BaseSubscriber<List<KidPointBean>>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable throwable) {
				Logger.error("DailyMain", "get daily list error", throwable);
			}

			@Override
			public void onNext(final List<KidPointBean> kidPointBeans) {
				// INVISIBLE keeps the list's layout space while the empty view shows, and setData
				// still receives the null or empty list.
				if (kidPointBeans == null || kidPointBeans.isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.INVISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
				}
				adapter.setData(kidPointBeans);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(StringIds.daily_title);
		setTranslucentStatus();
		Intent intent = getIntent();
		deviceInfo = intent.getParcelableExtra("params");
		// A "params" parcelable inside a "data" bundle overrides the direct extra.
		if (getIntent() != null && getIntent().getBundleExtra("data") != null) {
			deviceInfo = getIntent().getBundleExtra("data").getParcelable("params");
		}
		if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.kidsId)) {
			Logger.warn("DailyMain", "no tickid id");
			finish();
			return;
		}

		viewModel = ViewModelProviders.of(DailyMainActivity.this).get(DailyViewModel.class);
		viewModel.setKidsId(deviceInfo.kidsId);
		recyclerView = findViewById(ViewIds.recycler_view);
		rootView = findViewById(ViewIds.root_view);
		emptyView = findViewById(ViewIds.empty_view);

		init();

		// Resets the stored count for this kidsId to 0 once the page has been set up; it is
		// skipped when onCreate finishes early.
		PrefsStore.getInstance().putInt(deviceInfo.kidsId, "growth_plan_num", 0, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
