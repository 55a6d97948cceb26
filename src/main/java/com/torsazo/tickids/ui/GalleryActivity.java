/*
 * Fetches the cloud uploads for the "params" string passed in the launching intent and shows the
 * image and video entries in a three-column grid, grouped under date headings with the newest
 * first. A successful response goes to parseGalleryData, which filters, sorts and groups into
 * groupKeys and groupMap. GalleryAdapter.buildItems then flattens those groups into header and
 * photo rows. Select mode, entered from the menu or a long press, collects items in selectedItems
 * for saving or for a delete request. A successful delete, or a local "action_ON_PHOTO_DELETED"
 * broadcast, reloads the list through initData.
 */
package com.torsazo.tickids.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.proto.McloudContactProto;
import com.torsazo.tickids.ui.gallery.GalleryDetailActivity;
import com.torsazo.tickids.ui.gallery.PlayerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.core.Analytics4;
import app.core.ClickGuard;
import app.core.CompositeDisposable2;
import app.core.DateUtil;
import app.core.FileUtils;
import app.core.GalleryDownloader;
import app.core.GlideUrlKey;
import app.core.LayoutIds3;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.MenuIds;
import app.core.TickidsApi;
import app.core.PhotoCache;
import app.core.PrefsStore;
import app.core.ResIcons;
import app.core.ResourceIds5;
import app.core.SchedulerHolder;
import app.core.StringIds2;
import app.core.ThreadSchedulers;
import app.core.ThumbUtils;

public class GalleryActivity extends BaseActivity2 implements View.OnClickListener {
	public RecyclerView galleryList;
	/**
	 * Read from the "params" intent extra in onCreate. The same string is passed to the fetch and
	 * delete calls, the preference write and the detail screen.
	 */
	public String queryParams = null;
	public GalleryAdapter adapter;
	public CompositeDisposable2 disposables = new CompositeDisposable2();
	public View emptyView;
	/**
	 * Holds the filtered, sorted media list after parsing. onItemClick hands this same list to
	 * PhotoCache and takes its index from it, so the detail screen's position matches the grid
	 * order.
	 */
	public List<McloudContactProto.UploadData> galleryData;
	public View selectBar;
	public View saveButton;
	public View deleteButton;
	public boolean selectMode;
	/**
	 * Collects the items chosen in select mode. enterSelectMode, exitSelectMode and clearGroups
	 * all empty it, so a selection never outlives a mode change or a reload.
	 */
	public List<McloudContactProto.UploadData> selectedItems = new ArrayList<>();

	/**
	 * Returns the absolute path of the app-specific external "tickids/gallery" folder.
	 */
	public static String getGalleryDir(Context context){
		return context.getExternalFilesDir("/tickids/gallery/").getAbsolutePath();
	}

	@Override
	public int getLayoutId() {
		return LayoutIds3.activityGallery;
	}

	/**
	 * Does nothing when queryParams is null or empty. Otherwise it runs the request on the io
	 * scheduler and delivers the response or the error on SchedulerHolder's scheduler.
	 */
	public final void initData() {
		if (!TextUtils.isEmpty(queryParams)) {
			TickidsApi.getInstance().getCloudUpload(queryParams)
				.subscribeOn(ThreadSchedulers.io())
				.observeOn(SchedulerHolder.getScheduler())
				.subscribe(this::onQueryResult, this::onQueryError);
		}
	}

	/**
	 * The response can arrive after the screen is closing, so views are only touched while the
	 * activity is still alive.
	 */
	private void onQueryResult(McloudContactProto.NezhaUploadResp resp) {
		if (isFinishing() || isDestroyed()) {
			return;
		}
		hideLoading();
		// Error code 1006 or a missing list is treated as an empty gallery rather than a failure,
		// and code 0 is parsed. Any other code, like a null response, goes to onServerError.
		if (resp == null) {
			onServerError();
		} else if (resp.getErrCode() == 1006 || resp.getUploadDataList() == null) {
			//show empty view
			Logger2.d("GalleryActivity", "show empty view for msg = " + resp);
			galleryData = null;
			parseGalleryData(null);
		} else if (resp.getErrCode() == 0) {
			parseGalleryData(resp.getUploadDataList());
		} else {
			Logger2.w("GalleryActivity", "Error query gallery info.");
			onServerError();
		}
	}

	private void onQueryError(Throwable throwable) {
		hideLoading();
		Logger2.e("GalleryActivity", "Error query gallery info.", throwable);
		onServerError();
	}

	/**
	 * The response body is ignored. A full reload through initData rebuilds the grid from the
	 * server's current list.
	 */
	private void onDeleteResult(McloudContactProto.NezhaUploadResp resp) {
		initData();
	}

	/**
	 * Empties the grouping state and the selection together, so that a later buildItems cannot
	 * show stale headers.
	 */
	public final void clearGroups() {
		groupMap.clear();
		selectedItems.clear();
		groupKeys.clear();
	}

	private void onDeleteError(Throwable throwable) {
		Toast.makeText(this, "delete photo failed for msg =" + throwable, Toast.LENGTH_SHORT).show();
		Logger2.d("GalleryActivity", "delete photo failed for " + throwable);
	}

	/**
	 * Orders items newest first. Items that are null or have a zero createTime compare equal to
	 * each other and sort ahead of all dated items. For example, with createTime 200 against 100
	 * the diff is 100, which is positive, so the result is -1 and the 200 item comes first.
	 */
	public static int compareByCreateTime(McloudContactProto.UploadData lh, McloudContactProto.UploadData rh) {
		if (lh == null || lh.getCreateTime() == 0) {
			return (rh == null || rh.getCreateTime() == 0) ? 0 : -1;
		}
		if (rh == null || rh.getCreateTime() == 0) {
			return 1;
		}
		long diff = lh.getCreateTime() - rh.getCreateTime();
		if (diff == 0) {
			// Equal times fall back to the id difference, so the item with the higher id is placed
			// first.
			diff = lh.getId() - rh.getId();
		}
		return (diff == 0) ? 0 : (diff < 0) ? 1 : -1; // 时间降序
	}

	@Override
	public void onBackPressed() {
		// While selecting, Back only leaves select mode and keeps the screen open.
		if (selectMode) {
			exitSelectMode();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds5.deleteButton) {
			if (selectedItems != null && selectedItems.size() > 0) {
				// Joins the selected ids with commas, skipping null entries. For example, items
				// with ids 5, 9 and 12 give "5,9,12".
				StringBuilder ids = new StringBuilder();
				for (int i = 0; i < selectedItems.size(); i++) {
					McloudContactProto.UploadData data = selectedItems.get(i);
					if (data != null) {
						if (i == 0) {
							ids.append(data.getId());
						} else {
							ids.append("," + data.getId());
						}
					}
				}
				// The subscription is kept in disposables so that onDestroy can clear it if the
				// screen closes before the delete finishes.
				rx.Subscription subscription = TickidsApi.getInstance().deleteCloudUpload(queryParams, ids.toString())
					.subscribeOn(ThreadSchedulers.io())
					.observeOn(SchedulerHolder.getScheduler())
					.subscribe(this::onDeleteResult, this::onDeleteError);
				disposables.add(subscription);
				// The id string is already built, so the selection can be cleared at once without
				// waiting for the server reply.
				exitSelectMode();
				Analytics4.getInstance().logEvent("tickids", "delete", "picture", null);
			}
		} else if (id == ResourceIds5.saveButton) {
			if (selectedItems != null && selectedItems.size() > 0) {
				// The downloader is initialised with the application context before each save
				// call.
				GalleryDownloader.getInstance().init(getApplicationContext());
				GalleryDownloader.getInstance().save(selectedItems, this);
				Analytics4.getInstance().logEvent("tickids", "save", "picture", null);
			}
			// Unlike the delete branch, the save branch leaves select mode even when nothing was
			// selected.
			exitSelectMode();
		}

	}

	/**
	 * Registered in onCreate and unregistered in onDestroy through the same LocalBroadcastHelper,
	 * so it only reloads while this activity exists.
	 */
	public BroadcastReceiver photoDeletedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_ON_PHOTO_DELETED".equals(intent.getAction())) {
				initData();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(StringIds2.galleryTitle);
		setImmersiveStatusBar();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_ON_PHOTO_DELETED");
		LocalBroadcastHelper.getInstance(this).registerReceiver(photoDeletedReceiver, filter);
		if (getIntent() != null) {
			queryParams = getIntent().getStringExtra("params");
		}
		emptyView = findViewById(ResourceIds5.emptyView);
		galleryList = (RecyclerView) findViewById(ResourceIds5.galleryList);
		selectBar = findViewById(ResourceIds5.selectBar);
		saveButton = findViewById(ResourceIds5.saveButton);
		deleteButton = findViewById(ResourceIds5.deleteButton);
		// The span count of 3 must match the span that the lookup below returns for header rows,
		// so that a date title fills a whole row.
		GridLayoutManager manager = new GridLayoutManager(this, 3);
		galleryList.setLayoutManager(manager);
		adapter = new GalleryAdapter();
		adapter.setHasStableIds(true);
		galleryList.setAdapter(adapter);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return adapter.getItemViewType(position) == GalleryAdapter.VIEW_TYPE_TITLE ? 3 : 1;
			}
		});
		saveButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		showLoading();
		initData();
		// Writes 0 under "file_unread_num" together with queryParams each time the gallery is
		// opened.
		PrefsStore.getInstance().putInt(queryParams, "file_unread_num", 0, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.gallery, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastHelper.getInstance(this).unregisterReceiver(photoDeletedReceiver);
		// Clears the pending fetch or delete subscriptions held in disposables.
		disposables.clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ResourceIds5.actionSelect) {
			if (!selectMode) {
				enterSelectMode();
			} else {
				exitSelectMode();
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(ResourceIds5.actionSelect);
		// The same menu entry toggles between select and cancel. Each invalidateOptionsMenu call
		// elsewhere re-runs this method to update the title.
		item.setTitle(selectMode ? StringIds2.cancel : StringIds2.select);
		// The select entry is hidden while the grid has no rows, header rows included.
		item.setVisible(adapter != null && adapter.getItemCount() != 0);
		return super.onPrepareOptionsMenu(menu);
	}

	public final void enterSelectMode() {
		selectedItems.clear();
		selectMode = true;
		selectBar.setVisibility(View.VISIBLE);
		invalidateOptionsMenu();
	}

	/**
	 * selectMode and selectedItems are reset before the adapter is notified, so the rebinding
	 * triggered by the "clear_state" payload hides every overlay.
	 */
	public final void exitSelectMode() {
		selectedItems.clear();
		selectMode = false;
		selectBar.setVisibility(View.GONE);
		adapter.clearSelectionState();
		invalidateOptionsMenu();
	}

	/**
	 * Only entries whose type is exactly "img" or "video" are kept by parseGalleryData.
	 */
	public final boolean isMediaItem(McloudContactProto.UploadData data) {
		return "img".equals(data.getType()) || "video".equals(data.getType());
	}

	/**
	 * Shows one flat list of rows built from groupKeys and groupMap. Header rows have
	 * VIEW_TYPE_TITLE and upload rows have VIEW_TYPE_PHOTO, and the span lookup in onCreate reads
	 * that type.
	 */
	public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public static final int VIEW_TYPE_TITLE = 1;
		public static final int VIEW_TYPE_PHOTO = 2;

		public ArrayList<GalleryItem> items = new ArrayList<>();

		public class GalleryItem {
			public McloudContactProto.UploadData data;
			public int viewType;
			public String title;
		}

		/**
		 * Sends the "clear_state" payload so that bound photo rows refresh only their selection
		 * overlays without reloading their thumbnails.
		 */
		public void clearSelectionState() {
			notifyItemRangeChanged(0, getItemCount(), "clear_state");
		}

		/**
		 * Emits one header row per key, in the order of groupKeys, followed by that group's
		 * uploads. For example, groups "Today" with 2 uploads and "Yesterday" with 1 give 5 rows,
		 * and rows 0 and 3 are headers spanning all 3 columns.
		 */
		public void buildItems() {
			items.clear();
			for (int i = 0; i < groupKeys.size(); i++) {
				String key = groupKeys.get(i);
				GalleryItem item = new GalleryItem();
				item.title = key;
				item.viewType = VIEW_TYPE_TITLE;
				items.add(item);

				DateGroup gp = groupMap.get(key);
				if (gp != null) {
					ArrayList<McloudContactProto.UploadData> itemData = gp.uploads;
					if (itemData != null) {
						for (McloudContactProto.UploadData uploadData : itemData) {
							GalleryItem dataItem = new GalleryItem();
							dataItem.data = uploadData;
							dataItem.viewType = VIEW_TYPE_PHOTO;
							items.add(dataItem);
						}
					}
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == VIEW_TYPE_PHOTO) {
				View view = LayoutInflater.from(getApplicationContext()).inflate(LayoutIds3.itemGalleryPhoto, parent, false);
				return new PhotoViewHolder(view);
			}
			View view = LayoutInflater.from(getApplicationContext()).inflate(LayoutIds3.itemGalleryTitle, parent, false);
			return new TitleViewHolder(view);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Left empty because the payload overload below handles all binding.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		}

		/**
		 * When the first payload is "clear_state", the thumbnail load is skipped. Any other
		 * binding, with or without a payload, reloads the image and then sets the overlays from
		 * selectMode and selectedItems.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
			if (holder instanceof PhotoViewHolder) {
				GalleryItem galleryItem = items.get(position);
				if (galleryItem.data == null) {
					return;
				}
				String content = null;
				if (payloads != null && payloads.size() > 0) {
					Object payload = payloads.get(0);
					if (payload instanceof String) {
						content = (String) payload;
					}
				}
				final McloudContactProto.UploadData data = galleryItem.data;
				final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
				final String fileType = FileUtils.getFileType(data.getFileName());
				// The badge follows the server's type field. The placeholder and the click routing
				// follow the file type derived from the file name.
				photoHolder.videoBadge.setVisibility("video".equals(data.getType()) ? View.VISIBLE : View.GONE);
				if (TextUtils.isEmpty(content) || !"clear_state".equals(content)) {
					// Glide 里缓存是按照GlideUrl的toString做key的，加入ms包含的id来标记唯一性
					Logger2.v("GalleryActivity", "not reload pic for payload = " + content);
					if ("video".equals(data.getType())) {
						ThumbUtils.loadImage(GalleryActivity.this, data.getUrl(), photoHolder.thumbnail, data.getId());
					} else {
						com.bumptech.glide.Glide.with(GalleryActivity.this)
								.asBitmap().load(new GlideUrlKey(data.getUrl(), data.getId()))
								.centerCrop()
								.placeholder(fileType != null && fileType.contains("video") ? ResIcons.videoPlaceholder : ResIcons.imagePlaceholder)
								.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
								.into(photoHolder.thumbnail);
					}
				}
				// Compares the upload against selectedItems with contains, which relies on the
				// data's equals.
				final boolean selected = selectedItems.contains(data);
				holder.itemView.setOnLongClickListener(v -> onItemLongClick(v));
				if (!selectMode) {
					photoHolder.selectMask.setVisibility(View.GONE);
					photoHolder.checkMark.setVisibility(View.GONE);
				} else {
					photoHolder.selectMask.setVisibility(selected ? View.VISIBLE : View.GONE);
					photoHolder.checkMark.setVisibility(selected ? View.VISIBLE : View.GONE);
				}
				// The click lambda captures this row's data, so a recycled holder gets a new
				// listener on every bind.
				holder.itemView.setOnClickListener(v -> onItemClick(data, photoHolder, holder, fileType,  v));
			} else if (holder instanceof TitleViewHolder) {
				GalleryItem item = items.get(position);
				TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
				titleViewHolder.titleText.setText(item.title);
			}
		}

		@Override
		public int getItemViewType(int position) {
			return items.get(position).viewType;
		}

		/**
		 * A long press only enters select mode and does not select the pressed item. Returning
		 * true consumes the event, so no click follows.
		 */
		private boolean onItemLongClick(View v) {
			if (!selectMode) {
				enterSelectMode();
			}
			return true;
		}

		/**
		 * In select mode the overlays are toggled directly on the holder instead of rebinding the
		 * row.
		 */
		private void onItemClick(final McloudContactProto.UploadData data, final PhotoViewHolder photoHolder, RecyclerView.ViewHolder holder, String fileType, View v) {
			if (selectMode) {
				if (selectedItems.contains(data)) {
					selectedItems.remove(data);
					photoHolder.checkMark.setVisibility(View.GONE);
					photoHolder.selectMask.setVisibility(View.GONE);
				} else {
					selectedItems.add(data);
					photoHolder.checkMark.setVisibility(View.VISIBLE);
					photoHolder.selectMask.setVisibility(View.VISIBLE);
					Analytics4.getInstance().logEvent("tickids", "select", "picture", null);
				}
			} else {
				// Taps that ClickGuard reports as fast clicks for the thumbnail's view id are
				// dropped. This prevents two screens from being opened by a double tap.
				if (ClickGuard.isFastClick(((PhotoViewHolder) holder).thumbnail.getId())) {
					return;
				}
				// Videos open in PlayerActivity with the upload URL. Everything else opens the
				// detail screen at this item's index in galleryData.
				if (fileType != null && fileType.contains("video")) {
					PlayerActivity.startPlayer(GalleryActivity.this, data.getUrl());
				} else {
					PhotoCache.getInstance().setPhotos(galleryData);
					GalleryDetailActivity.launch(GalleryActivity.this, galleryData.indexOf(data), queryParams);
				}
			}
		}
	}

	public final void showEmptyView(boolean empty) {
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		galleryList.setVisibility(empty ? View.GONE : View.VISIBLE);
		invalidateOptionsMenu();
	}

	/**
	 * A null or empty input resets the groups and rows and shows the empty view. Otherwise the
	 * input is copied, so the removals below do not change the caller's list.
	 */
	public final void parseGalleryData(List<McloudContactProto.UploadData> msgList) {
		if (msgList == null || msgList.isEmpty()) {
			clearGroups();
			adapter.buildItems();
			adapter.notifyDataSetChanged();
			showEmptyView(true);
			return;
		}
		Logger2.v("GalleryActivity", "parseGalleryData" + msgList.size());
		galleryData = new ArrayList<>(msgList);
		// Drops null entries and any type other than "img" or "video" before counting, so a
		// response with only other types still shows the empty view.
		for (java.util.Iterator<McloudContactProto.UploadData> iter = galleryData.iterator(); iter.hasNext(); ) {
			McloudContactProto.UploadData data = iter.next();
			if (data == null) {
				iter.remove();
				continue;
			}
			if (!isMediaItem(data)) {
				iter.remove();
				continue;
			}
		}
		// Resets the previous groups before regrouping, which also clears any selection.
		clearGroups();
		boolean showEmpty = galleryData.size() == 0;
		showEmptyView(showEmpty);

		if (showEmpty) {
			return;
		}
		String pattern = getString(StringIds2.galleryDateFormat);
		// Sorting before grouping means groupKeys is filled newest date first. gp.time therefore
		// holds the createTime of the newest upload in each group.
		Collections.sort(galleryData, (lh, rh) -> {
			return compareByCreateTime(lh, rh);
		});
		for (McloudContactProto.UploadData data : galleryData) {
			if (data == null) {
				continue;
			}
			// The heading is formatted with the Locale.CHINA conventions and the pattern from
			// galleryDateFormat. Uploads on the same formatted date share one group.
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
			String key = sdf.format(new Date(data.getCreateTime()));
			// Today and yesterday replace the formatted date with their own labels. Both checks
			// use the raw createTime.
			if (DateUtil.isToday(data.getCreateTime())) {
				key = getString(StringIds2.today);
			}
			if (DateUtil.isYesterday(data.getCreateTime())) {
				key = getString(StringIds2.yesterday);
			}
			DateGroup gp = groupMap.get(key);
			if (gp == null) {
				gp = new DateGroup();
				gp.time = data.getCreateTime();
				gp.label = key;
				groupKeys.add(key);
				groupMap.put(key, gp);
			}
			gp.uploads.add(data);
		}

		adapter.buildItems();
		adapter.notifyDataSetChanged();
		invalidateOptionsMenu();
	}

	/**
	 * A HashMap does not keep order, so groupKeys records the display order of headings while
	 * groupMap holds each heading's group.
	 */
	public HashMap<String, DateGroup> groupMap = new HashMap<>();
	public ArrayList<String> groupKeys = new ArrayList<>();

	/**
	 * One date heading with its uploads in sorted order. label repeats the map key.
	 */
	public static class DateGroup {
		public String label;
		public ArrayList<McloudContactProto.UploadData> uploads = new ArrayList<>();
		public long time;
	}

	public class TitleViewHolder extends RecyclerView.ViewHolder {
		public TextView titleText;

		public TitleViewHolder(View v) {
			super(v);
			titleText = (TextView) v.findViewById(ResourceIds5.titleText);
		}
	}

	/**
	 * Holds the thumbnail, the selection mask, the check mark and the video badge of one photo
	 * row.
	 */
	public class PhotoViewHolder extends RecyclerView.ViewHolder {
		public ImageView thumbnail;
		public View checkMark;
		public ImageView selectMask;
		public View videoBadge;

		public PhotoViewHolder(View view) {
			super(view);
			selectMask = (ImageView) view.findViewById(ResourceIds5.selectMask);
			thumbnail = (ImageView) view.findViewById(ResourceIds5.thumbnail);
			checkMark = view.findViewById(ResourceIds5.checkMark);
			videoBadge = view.findViewById(ResourceIds5.videoBadge);
		}
	}
}
