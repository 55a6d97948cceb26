/*
 * Shows one day's detail page for a child device, given a date string and device info from the
 * launching intent. onCreate reads the extras and closes the page when there is no kidsId. init
 * then binds a summary card from the view model's default items and loads the detail list
 * asynchronously. Each loaded item inflates the ViewStub that matches its type and binds a holder
 * to it. Scrolling fades the toolbar in over the background image, and the action button, shown
 * only after a successful load, opens a share dialog positioned from the map holder.
 */
package com.torsazo.tickids.daily;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.daily.view.TranslucentScrollView;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.SettingProto;

import java.util.List;

import app.core.WordTableHolder;
import app.core.ResIcons;
import app.core.MapTrackHolder;
import app.core.ViewIds;
import app.core.ShareCardHolder;
import app.core.DailyViewModel;
import app.core.TrackDateAdapter;
import app.core.KidPointBean;
import app.core.SignChartHolder;
import app.core.SummaryHolder;
import app.core.Logger;
import app.core.DailyShareHelper;
import app.core.ColorIds;
import app.core.ClassTableHolder;
import app.core.SettingClient;
import app.core.PhotoGridViewHolder;
import app.core.LayoutIds;

public class DailyItemActivity extends BaseActivity2 implements View.OnClickListener, TranslucentScrollView.OnScrollChangedListener {

	public DailyShareHelper guideHelper;
	public DailyViewModel viewModel;
	public TrackDateAdapter detailAdapter;
	public DeviceInfo deviceInfo;
	public String paramTime;
	public TranslucentScrollView scrollView;
	public ImageView backgroundImage;
	public LinearLayout contentLayout;
	/**
	 * Set only when a type 1 item is loaded; it stays null until then and is read by onClick and
	 * onResume.
	 */
	public MapTrackHolder headerItem;
	public AppCompatTextView actionButton;

	/**
	 * Runs on a successful detail load. A ViewStub can be inflated only once, so this relies on
	 * each type from 1 to 6 appearing at most once in items; unknown types are skipped.
	 */
	private void showDetailItems(ViewStub mapStub, ViewStub tableStub, ViewStub textStub, ViewStub chartStub,
			ViewStub photoStub, ViewStub cardStub, List<KidPointBean> items) {
		// Replaces the default items that init gave the adapter.
		detailAdapter.setData(items);
		for (KidPointBean item : items) {
			View cell;
			switch (item.type) {
			case 1:
				cell = mapStub.inflate();
				headerItem = new MapTrackHolder(this, cell, deviceInfo);
				headerItem.bind(item);
				break;
			case 2:
				cell = tableStub.inflate();
				new ClassTableHolder(this, cell).bind(item);
				break;
			case 3:
				cell = textStub.inflate();
				new WordTableHolder(this, cell).bind(item);
				break;
			case 4:
				cell = chartStub.inflate();
				new SignChartHolder(this, cell, deviceInfo).bind(item);
				break;
			case 5:
				cell = photoStub.inflate();
				new PhotoGridViewHolder(this, cell).bind(item);
				break;
			case 6:
				cell = cardStub.inflate();
				new ShareCardHolder(this, cell, deviceInfo).bind(item);
				break;
			default:
				break;
			}
		}
		// Because the button becomes visible only here, onClick cannot fire before the detail list
		// has loaded.
		actionButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Only logs, so after a failed load the stubs stay uninflated and the action button stays
	 * invisible.
	 */
	private void onLoadError(Throwable throwable) {
		Logger.errorFormat("DailyItem", "detail info %s load error", paramTime, throwable);
	}

	@Override
	public void onScrolled(ScrollView scrollView, int x, int y, int oldx, int oldy) {
		// 滚动到背景图高度之前，工具栏背景按比例逐渐变为不透明
		float height = backgroundImage.getHeight();
		// Fades by the current offset over the background image height. With a 600 px image and
		// y 300, alpha is 300 / 600 * 255 = 127. Past the image it is fully opaque.
		if (y < height) {
			setToolbarBackground(ColorIds.toolbar_background);
			int alpha = (int) ((float) y / height * 255);
			// Math.max turns a negative offset into alpha 0 instead of a negative alpha.
			mToolbar.getBackground().setAlpha(Math.max(alpha, 0));
		} else {
			mToolbar.getBackground().setAlpha(255);
		}
	}

	public final void bindScrollListener() {
		scrollView.setOnScrollChangedListener(this);
	}

	@Override
	public int getLayoutId() {
		return LayoutIds.activity_daily_item;
	}

	/**
	 * Needs deviceInfo, viewModel and paramTime, which onCreate sets first. items.get(0) assumes
	 * getDefaultItems returns at least one item; that first item becomes the summary card and
	 * carries the date as its data.
	 */
	public final void init() {
		bindScrollListener();
		// 状态栏使用深色图标和文字
		setStatusBarFontIconDark(this, true);
		View summary = findViewById(ViewIds.daily_summary);
		ViewStub pointMap = findViewById(ViewIds.stub_point_map);
		ViewStub classTable = findViewById(ViewIds.stub_class_table);
		ViewStub wordTable = findViewById(ViewIds.stub_word_table);
		ViewStub signChart = findViewById(ViewIds.stub_sign_chart);
		ViewStub photoList = findViewById(ViewIds.stub_photo_list);
		ViewStub shareCard = findViewById(ViewIds.stub_share_card);
		ViewStub spaceTip = findViewById(ViewIds.stub_space_tip);
		detailAdapter = new TrackDateAdapter(this, deviceInfo);
		List<KidPointBean> items = viewModel.getDefaultItems();
		// 先显示总结卡片
		KidPointBean headerInfo = items.get(0);
		headerInfo.data = paramTime;
		new SummaryHolder(this, summary).bind(headerInfo);
		detailAdapter.setData(items);
		// 加载详细信息
		viewModel.loadDetail(paramTime).subscribe((result) -> showDetailItems(pointMap, classTable, wordTable, signChart, photoList,
				shareCard, result), (Throwable throwable) -> onLoadError(throwable));
	}

	@Override
	public void onClick(View view) {
		// Stays 0, 0 when no map item was built, and headerItem is then passed to the dialog as
		// null.
		int x = 0;
		int y = 0;
		if (headerItem != null && headerItem.mapView != null) {
			int[] coord = new int[2];
			// 获取控件在窗口中的坐标
			headerItem.mapView.getLocationInWindow(coord);
			x = coord[0];
			y = coord[1];
			int[] toolBarCoord = new int[2];
			// 获取控件在窗口中的坐标
			contentLayout.getLocationInWindow(toolBarCoord);
			// Turns the window y into an offset from contentLayout's top: a map at window y 400
			// under a layout at y 100 gives 300.
			y = y - toolBarCoord[1];
		}
		guideHelper.showShareDialog(this, contentLayout, headerItem, x, y);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate; onStop removes the name and onResume registers it
		// again.
		super.setTickidsSettingsActivityName(getClass().getSimpleName());
		super.onCreate(savedInstanceState);
		final Window window = getWindow();
		View decor = window.getDecorView();
		// Lets content draw under the transparent status bar set next, so the background image
		// shows behind it.
		decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.setStatusBarColor(Color.TRANSPARENT);
		paramTime = getIntent().getStringExtra("param_time");
		deviceInfo = getIntent().getParcelableExtra("device_info");
		scrollView = findViewById(ViewIds.scroll_view);
		mToolbar.setNavigationIcon(ResIcons.navigation_icon);
		// Starts fully transparent, which matches a scroll offset of 0 in onScrolled.
		mToolbar.getBackground().setAlpha(0);
		backgroundImage = findViewById(ViewIds.background_image);
		// Finishing here returns before viewModel and the views below are set, so init never runs.
		if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.kidsId)) {
			Logger.warn("DailyItem", "no tickidid");
			finish();
			return;
		}

		viewModel = ViewModelProviders.of(DailyItemActivity.this).get(DailyViewModel.class);
		viewModel.setKidsId(deviceInfo.kidsId);
		guideHelper = new DailyShareHelper(this);
		contentLayout = findViewById(ViewIds.content_layout);
		actionButton = findViewById(ViewIds.action_button);
		actionButton.setBackgroundResource(ResIcons.action_button_background);
		actionButton.setOnClickListener(this);
		actionButton.setVisibility(View.INVISIBLE);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		super.setTickidsSettingsActivityName(getClass().getSimpleName());

		// 已设置安全区域或已开启定位时为 false
		boolean gpsOpen = true;
		if (deviceInfo != null) {
			try {
				// A NullPointerException anywhere in this lookup is logged and leaves gpsOpen
				// true.
				SettingProto.SettingResp resp = SettingClient.getInstance().getSetting(deviceInfo.kidsId);
				if (resp.getSetting().getSafeAreaList().size() >= 1) {
					gpsOpen = false;
				}
				if (resp.getSetting().getLocationSetting().getLocation()) {
					gpsOpen = false;
				}
			} catch (NullPointerException e) {
				Logger.debug("DailyItem", "error msg = " + e);
			}
		}

		// headerItem stays null until the detail load builds the map item, so a resume before that
		// changes nothing here.
		if (headerItem != null) {
			headerItem.setBottomVisible(gpsOpen);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		super.removeTickidsSettingsActivityName(getClass().getSimpleName());
	}
}
