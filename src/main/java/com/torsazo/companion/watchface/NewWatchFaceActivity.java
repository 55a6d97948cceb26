/*
 * Shows the watch faces installed on the connected watch in a three-column grid, and lets the user
 * pick, configure, hide or remove them. Each time the activity resumes while the transmission
 * client is connected, it starts a WatchFaceLoader. That loader calls back onWatchFacesLoaded,
 * which sorts the snapshot and hands it to WatchFaceAdapter. Taps, the preview dialog's visibility
 * listener and the current-face broadcast all update the static currentWatchFace and send messages
 * to the watch over TransmitionClient. A trailing download tile opens the store app or, if it is
 * absent, a store page in BrowserActivity.
 */
package com.torsazo.companion.watchface;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.R;
import com.torsazo.companion.WatchFacesDataSetting;
import com.torsazo.companion.bean.WatchFaceMessage;
import com.torsazo.companion.view.WatchFacePreviewImageView;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.util.ImageUtils;
import com.torsazo.wear.util.ParcelableUtils;
import com.torsazo.wear.watchface.WatchFaceCompanionConfigUtil;
import com.torsazo.wear.watchface.WatchFaceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.BaseActivity3;
import app.core.DataApi;
import app.core.DataEventBuffer;
import app.core.AppNameUtils;
import app.core.GsonUtils;
import app.core.ImageTransformation;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.WatchFaceSnapshot;
import app.core.WatchFaceLoader;
import app.core.WatchFaceTypeUtils;
import app.core.WearApis;

public class NewWatchFaceActivity extends BaseActivity3 implements WatchFaceLoader.Callback,
        DataApi.DataListener {

    public static final String TAG = "NewWatchFaceActivity";
    private static final String STATE_PEER_ID = "state_peer_id";
    /**
     * Holds the unique sequence of the face the watch is showing. It is static, so every instance
     * shares it, and the static adapter code reads it through getCurrentWatchFace. It is seeded by
     * initData and then changed by taps and by the current-face broadcast.
     */
    public static String currentWatchFace;
    public WatchFacePreviewDialog previewDialog;

    /**
     * Sorts ascending by sortPosition and breaks ties by display name, ignoring case. For example,
     * positions 2 and 1 put the face at 1 first, and two faces at position 3 named "beta" and
     * "Alpha" put "Alpha" first.
     */
    public static final Comparator<WatchFaceInfo> sortComparator = new Comparator<WatchFaceInfo>() {
        @Override
        public int compare(WatchFaceInfo lhs, WatchFaceInfo rhs) {
            if (lhs.sortPosition > rhs.sortPosition) {
                return 1;
            } else if (lhs.sortPosition == rhs.sortPosition) {
                return lhs.mDisplayName.compareToIgnoreCase(rhs.mDisplayName);
            } else {
                return -1;
            }
        }
    };

    /**
     * Receives visibility changes made in the preview dialog and does nothing at all while the
     * watch is disconnected. The new visibility is written onto the WatchFaceInfo itself before it
     * is classified, so isDeleted reflects the new value.
     */
    public WatchFacePreviewDialog.WatchFaceVisibilityListener visibilityListener
            = new WatchFacePreviewDialog.WatchFaceVisibilityListener() {

        @Override
        public void onVisibilityChanged(WatchFaceInfo watchFace, int visibility) {
            if (TransmitionClient.getInstance().isConnected()) {
                if (Logger2.isDebugEnabled()) {
                    Log.d(TAG, "watchface visibility change previous is " + watchFace.mVisibility
                            + ", current is " + visibility);
                }
                watchFace.mVisibility = visibility;
                // A deleted app-type face is removed from the grid and the watch is told about it.
                // Any other deleted face is a separately installed package, so the system
                // uninstall screen is started for its package instead, and the grid is left as it
                // is here.
                if (watchFace.isDeleted()) {
                    if (WatchFaceTypeUtils.isAppWatchFace(watchFace)) {
                        adapter.updateItem(watchFace);
                        TransmitionClient.getInstance().sendMessage(
                                "/companion/watchface_visibility_change",
                                ParcelableUtils.marshall(watchFace));
                    } else {
                        Intent intentUninstall = new Intent(Intent.ACTION_DELETE);
                        intentUninstall.setData(Uri.fromParts(
                                "package", watchFace.mComponentName.getPackageName(), null));
                        startActivity(intentUninstall);
                    }
                } else {
                    adapter.updateItem(watchFace);
                    TransmitionClient.getInstance().sendMessage(
                            "/companion/watchface_visibility_change",
                            ParcelableUtils.marshall(watchFace));
                }
            }
        }
    };

    /**
     * Backs the grid. Rows 0 to size-1 are watch faces, and one extra download tile sits after
     * them. The activity reference is used to send selections, start config screens and open the
     * preview dialog.
     */
    public static class WatchFaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Context context;
        public NewWatchFaceActivity activity;
        public List<WatchFaceInfo> watchFaces;
        /**
         * The face most recently tapped in this adapter. hideComponent refuses to hide it.
         */
        public ComponentName currentComponent;
        public Set<ComponentName> hiddenComponents = new HashSet<>();
        /**
         * The watch's peer id from the last load, passed on to config activities.
         */
        public String peerId;

        public WatchFaceAdapter(Context context, NewWatchFaceActivity activity) {
            super();
            this.context = context;
            this.activity = activity;
            this.watchFaces = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            int size = watchFaces.size();
            // The download tile is added only when at least one face exists. For example, 5 faces
            // give 6 items, with the download tile at position 5, while 0 faces give 0 items and
            // no tile.
            return size > 0 ? size + 1 : size;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < watchFaces.size()) {
                return WatchFaceViewHolder.ITEM_TYPE;
            } else {
                return DownloadViewHolder.ITEM_TYPE;
            }
        }

        public void clearItems() {
            if (watchFaces != null) {
                watchFaces.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Finds a face by component through matchesComponent and returns the first match's
         * position, or -1 when no face matches.
         */
        public int indexOfComponent(ComponentName name) {
            int count = watchFaces.size();
            for (int i = 0; i < count; i++) {
                if (watchFaces.get(i).matchesComponent(name)) {
                    return i;
                }
            }
            return -1;
        }

        public void hideComponentList(List<ComponentName> list) {
            if (list != null) {
                for (ComponentName name : list) {
                    hideComponent(name);
                }
            }
        }

        /**
         * The currently selected component is never added to the hidden set; a warning is logged
         * instead. Any other name is recorded, and its row is redrawn.
         */
        public void hideComponent(ComponentName name) {
            if (currentComponent != null && currentComponent.equals(name)) {
                Log.w(TAG, name + "is hidden");
            } else {
                hiddenComponents.add(name);
                notifyItemChanged(indexOfComponent(name));
            }
        }

        /**
         * Locates the row with List.indexOf, so it depends on WatchFaceInfo equality. A deleted
         * face has its removal notified and is then taken out of the list; any other face has its
         * row replaced in place.
         */
        public void updateItem(WatchFaceInfo watchFace) {
            int position = watchFaces.indexOf(watchFace);
            if (watchFace.isDeleted()) {
                notifyItemRemoved(position);
                watchFaces.remove(position);
            } else {
                notifyItemChanged(position);
                watchFaces.set(position, watchFace);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof WatchFaceViewHolder) {
                WatchFaceViewHolder itemHolder = (WatchFaceViewHolder)holder;
                final WatchFaceInfo info = watchFaces.get(position);
                View itemLayout = itemHolder.itemLayout;
                final WatchFacePreviewImageView previewImage = itemHolder.previewImage;
                TextView nameText = itemHolder.nameText;
                final ImageView diyIcon = itemHolder.diyIcon;
                // Invisible faces are drawn at 30% opacity with the hidden icon and cannot be
                // selected by a tap. The long-press preview below is still attached, so they can
                // be made visible again.
                if (info.isInvisible()) {
                    previewImage.setAlpha(0.3f);
                    itemHolder.invisibleIcon.setVisibility(View.VISIBLE);
                    previewImage.setOnClickListener(null);
                } else {
                    previewImage.setAlpha(1f);
                    itemHolder.invisibleIcon.setVisibility(View.GONE);
                    previewImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String uniqSequence = info.getUniqSequence();
                            // Tapping the face that is already current does nothing. Otherwise the
                            // selection is stored both here and statically, sent to the watch, and
                            // every row is rebound so the highlight moves.
                            if (!uniqSequence.equals(getCurrentWatchFace())) {
                                currentComponent = info.mComponentName;
                                setCurrentWatchFace(info.getUniqSequence());
                                activity.setWatchFace(info);
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
                previewImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        openPreviewDialog(activity, info, previewImage);
                        return true;
                    }
                });
                // The customise icon appears only for configurable faces. Its click builds the
                // companion config intent from mConfigAction, adding the component and peer id,
                // and for app-type faces also the "package/class" string and title.
                diyIcon.setVisibility(info.isConfigable ? View.VISIBLE : View.GONE);
                diyIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info.isConfigable) {
                            try {
                                Intent configIntent = WatchFaceCompanionConfigUtil.
                                        buildLaunchCompanionConfigActivityIntent(info.mConfigAction);
                                configIntent.putExtra("android.support.wearable.watchface.extra.WATCH_FACE_COMPONENT",
                                        info.mComponentName);
                                configIntent.putExtra("android.support.wearable.watchface.extra.PEER_ID", peerId);
                                if (WatchFaceTypeUtils.isAppWatchFace(info)) {
                                    configIntent.putExtra("package_name", info.mComponentName
                                            .getPackageName() + "/" + info.mComponentName
                                            .getClassName());
                                    configIntent.putExtra("title_name", info.mDisplayName);
                                }
                                activity.startActivity(configIntent);
                            } catch (Exception inE) {
                            }
                        }
                    }
                });
                // Glide loads the preview from the WatchFaceInfo model itself and applies
                // ImageTransformation before drawing into the tile.
                Glide.with(activity)
                        .load(info)
                        .transform(new ImageTransformation())
                        .into(previewImage);
                String htmlStr = info.mDisplayName;
                // Names longer than 15 characters are cut to their first 14 characters plus "...".
                // For example, a 20-character name becomes 17 characters, while a 15-character
                // name is shown unchanged.
                if (htmlStr.length() > 15) {
                    htmlStr = htmlStr.substring(0, 14) + "...";
                }
                nameText.setText(htmlStr);
                // A row is highlighted only when its unique sequence equals the static current
                // face. When no current face is known, nothing is highlighted.
                if (getCurrentWatchFace() != null
                        && getCurrentWatchFace().equals(info.getUniqSequence())) {
                    itemLayout.setSelected(true);
                } else {
                    itemLayout.setSelected(false);
                }
            } else if (holder instanceof DownloadViewHolder) {
                DownloadViewHolder itemHolder = (DownloadViewHolder)holder;
                itemHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // If the store app is installed, it is launched with source and target
                        // extras that open its watch-face section. Otherwise an in-app browser
                        // page is shown, using the overseas store URL resource when AppNameUtils
                        // reports an overseas build, or the fixed download page otherwise.
                        Intent mainIntent = context.getPackageManager()
                                .getLaunchIntentForPackage("com.torsazo.appstore");
                        if (mainIntent != null) {
                            mainIntent.putExtra("source", "ticwear_companion");
                            mainIntent.putExtra("target", "watchface_download");
                            context.startActivity(mainIntent);
                        } else {
                            Intent intent = new Intent(context, BrowserActivity.class);
                            if (AppNameUtils.isOversea(context)) {
                                intent.putExtra("url", context.getString(R.string.oversea_store_url));
                            } else {
                                intent.putExtra("url",
                                        "http://cdn.store.example/h5/app_download_tic/index.html");
                            }
                            intent.putExtra("key_title",
                                    context.getString(R.string.title_appstore));
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder holder;
            // The view type comes from getItemViewType, so type 0 inflates a watch-face tile and
            // every other type inflates the download tile.
            if (viewType == WatchFaceViewHolder.ITEM_TYPE) {
                View view = inflater.inflate(R.layout.gridview_watchfaces_item, parent, false);
                holder = new WatchFaceViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.watchfaces_download_item, parent, false);
                holder = new DownloadViewHolder(view);
            }
            return holder;
        }

        /**
         * Replaces the list with the given faces, skipping any face whose component or package
         * name is missing or empty, and logging each choice. A null list leaves the grid empty,
         * which also removes the download tile.
         */
        public void setWatchFaces(List<WatchFaceInfo> watchFaces, String peerId) {
            this.watchFaces.clear();
            if (watchFaces != null) {
                for (WatchFaceInfo info : watchFaces) {
                    ComponentName componentName = info.mComponentName;
                    if (componentName != null && !TextUtils.isEmpty(componentName.getPackageName())) {
                        Logger2.debug(TAG, "collect watchface : %s",
                                info.mComponentName.toString());
                        this.watchFaces.add(info);
                    } else {
                        Logger2.warn(TAG, "do not collect the empty watchface displayname : %s", info.mDisplayName);
                    }
                }
            }
            this.peerId = peerId;
            notifyDataSetChanged();
        }

    }

    public static class DownloadViewHolder extends RecyclerView.ViewHolder {
        static final int ITEM_TYPE = 1;
        public ImageView downloadIcon;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            downloadIcon = (ImageView)itemView.findViewById(R.id.download_iv);
        }
    }

    public static class WatchFaceViewHolder extends RecyclerView.ViewHolder {
        static final int ITEM_TYPE = 0;
        public View itemLayout;
        public ImageView diyIcon;
        public TextView nameText;
        public WatchFacePreviewImageView previewImage;
        public ImageView invisibleIcon;

        public WatchFaceViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.watchfacesItemLayout);
            previewImage = (WatchFacePreviewImageView)itemView.findViewById(R.id.WatchfacesImage);
            nameText = (TextView)itemView.findViewById(R.id.WatchfacesName);
            diyIcon = (ImageView)itemView.findViewById(R.id.iv_diy_watchface);
            invisibleIcon = (ImageView)itemView.findViewById(R.id.icon_invisible);
        }
    }


    public LocalBroadcastHelper broadcastManager;


    /**
     * These static accessors expose activity fields to the delayed progress-bar Runnable posted in
     * initView.
     */
    public static WatchFaceAdapter getAdapter(NewWatchFaceActivity activity) {
        return activity.adapter;
    }

    public static boolean isDataLoaded(NewWatchFaceActivity activity) {
        return activity.dataLoaded;
    }

    public static ProgressBar getProgressBar(NewWatchFaceActivity activity) {
        return activity.progressBar;
    }

    public static View getDisconnectedView(NewWatchFaceActivity activity) {
        return activity.disconnectedView;
    }



    public RecyclerView recyclerView;

    public ProgressBar progressBar;
    public WatchFaceAdapter adapter;
    /**
     * Set once a non-null snapshot arrives. It keeps the delayed progress bar from appearing after
     * the data is already shown.
     */
    public boolean dataLoaded;
    /**
     * The watch's peer id. It survives recreation through onSaveInstanceState and is given to
     * WatchFaceLoader, then replaced by the id that the loader reports.
     */
    public String peerId;
    /**
     * The running loader, or null. A non-null value blocks a second load from starting.
     */
    public WatchFaceLoader loadTask;
    public View disconnectedView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_watchface);
        // The peer id is restored before onResume calls startLoading, so a recreated activity
        // loads for the same watch.
        if (savedInstanceState != null) {
            peerId = savedInstanceState.getString(STATE_PEER_ID);
        }
        initView();
        initData();
        // Listens for the current-face action on the local broadcast helper. The matching
        // unregister is in onDestroy.
        broadcastManager = LocalBroadcastHelper.getInstance(this);
        IntentFilter filterCurrent = new IntentFilter();
        filterCurrent.addAction("action_current_watchface");
        broadcastManager.registerReceiver(watchFaceReceiver,
                filterCurrent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(watchFaceReceiver);
        // Dismisses a dialog still showing when the activity is destroyed and drops the cached
        // instance.
        if (previewDialog != null) {
            previewDialog.dismiss();
            previewDialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The data listener is added here and removed in onPause. A load starts only while
        // connected; otherwise the disconnected view replaces the grid and no loader is created.
        WearApis.DATA_API.addListener(TorsazoClient.getInstance(), this);
        if (TransmitionClient.getInstance().isConnected()) {
            disconnectedView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            startLoading();
        } else {
            disconnectedView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Cancels any running load, so its result is not delivered while paused, and detaches the
        // data listener.
        cancelLoading();
        WearApis.DATA_API.removeListener(TorsazoClient.getInstance(), this);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outInState) {
        outInState.putString(STATE_PEER_ID, peerId);
        super.onSaveInstanceState(outInState);
    }

    @Override
    public void onWatchFacesLoaded(WatchFaceSnapshot snapshot, String peerId) {
        // Cleared first, so a later startLoading can run again even if this result is rejected
        // below.
        loadTask = null;
        if (Logger2.isDebugEnabled()) {
            Log.d(TAG, "onWatchFacesLoaded!!!!");
            List<WatchFaceInfo> list = snapshot != null ? snapshot.watchFaces : null;
            if (list != null) {
                for (WatchFaceInfo face : list) {
                    Log.d(TAG, String.valueOf(face));
                }
            }
        }
        if (adapter == null) {
            Log.w(TAG, "mAdapter = null.");
            return;
        }
        // A non-null snapshot marks the data as loaded, hides the progress bar and fades the grid
        // in from 50% to full opacity over 300 ms.
        if (snapshot != null) {
            this.peerId = peerId;
            dataLoaded = true;
            recyclerView.setAlpha(0.5f);
            progressBar.setVisibility(View.GONE);
            recyclerView.animate().setDuration(300).alpha(1f).start();
            List<ComponentName> componentNames = snapshot.componentNames;
            if (componentNames == null) {
                if (Logger2.isDebugEnabled()) {
                    Log.e(TAG, "dataitem has not hide watchface.");
                }
            } else {
                // The hide list is applied before setWatchFaces, so indexOfComponent searches the
                // rows from the previous load.
                adapter.hideComponentList(componentNames);
            }
            List<WatchFaceInfo> watchFaces = snapshot.watchFaces;
            // A non-empty list is sorted in place with sortComparator before it reaches the
            // adapter. An empty or null list asks the watch to sync its watch-face info.
            if (watchFaces != null && watchFaces.size() > 0) {
                Collections.sort(snapshot.watchFaces, sortComparator);
            } else {
                TransmitionClient.getInstance()
                        .sendMessage("/companion/sync_watchface_info", "");
            }
            adapter.setWatchFaces(snapshot.watchFaces, peerId);
        } else {
            // A null snapshot is treated as a failed sync, so the grid is emptied.
            adapter.clearItems();
            Log.e(TAG, "sync watchface info error.");
        }
    }

    public BroadcastReceiver watchFaceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a non-null current_watchface_key changes the static current face. The grid is
            // then rebound so the highlight follows the watch.
            if (intent.getAction().equals("action_current_watchface")) {
                if (null != intent.getExtras().getString("current_watchface_key", null)) {
                    setCurrentWatchFace(intent.getExtras().getString(
                            "current_watchface_key", null));
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    /**
     * Starts a new WatchFaceLoader only when none is running, so repeated onResume calls do not
     * stack loads. The activity is passed in as the Callback.
     */
    public void startLoading() {
        if (loadTask == null) {
            loadTask = new WatchFaceLoader(this, TorsazoClient.getInstance(), this, peerId);
            loadTask.execute();
        }
    }

    /**
     * Interrupts the loader and clears the reference, so the next onResume starts a fresh one.
     */
    public void cancelLoading() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public void initData() {
        // Seeds the static current face from the saved setting, so the highlight is right before
        // any broadcast arrives.
        currentWatchFace = WatchFacesDataSetting
                .getInstance(getApplicationContext()).getCurrentWFName();
    }

    public void initView() {
        setTitle(R.string.watchfaces_center_title);
        dataLoaded = false;
        recyclerView = (RecyclerView)findViewById(R.id.watchface_recycler_view);
        disconnectedView = findViewById(R.id.view_disconnected);
        disconnectedView.setVisibility(View.GONE);
        TextView dis2s = (TextView) findViewById(R.id.text_disconnected_second);
        dis2s.setText(R.string.watchface_disconnect_second_line);
        progressBar = (ProgressBar)findViewById(R.id.watchface_progress_bar);
        // A GridLayoutManager with three columns; items wrap row by row from top to bottom.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingItemDecoration(4, 4));
        // Show the progress bar after a delay unless loading has already finished
        Handler handler = new Handler();
        // If after 500 ms the data is still not loaded and the disconnected view is not showing,
        // the progress bar is shown. Fast loads and disconnected states therefore never flash it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDataLoaded(NewWatchFaceActivity.this) && getProgressBar(NewWatchFaceActivity.this) != null
                        && getDisconnectedView(NewWatchFaceActivity.this).getVisibility() != View.VISIBLE) {
                    getProgressBar(NewWatchFaceActivity.this).setVisibility(View.VISIBLE);
                }
            }
        }, 500);
        // The adapter is created last, after the views it uses are bound.
        adapter = new WatchFaceAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    public void setWatchFace(WatchFaceInfo info) {
        showWatchFaceOnWatch(info);
        if (Logger2.isDebugEnabled()) {
            Log.d(TAG, "setWatchFace");
        }
    }

    /**
     * Writes the shared static field and returns the same value it was given.
     */
    public static String setCurrentWatchFace(String current) {
        currentWatchFace = current;
        return current;
    }

    public static String getCurrentWatchFace() {
        return currentWatchFace;
    }

    public static void openPreviewDialog(NewWatchFaceActivity activity,
                                         WatchFaceInfo watchFace, ImageView previewImage) {
        activity.showPreviewDialog(watchFace, previewImage);
    }

    /**
     * The dialog is created once and reused, with the visibility listener attached only at
     * creation. Each call refreshes the face, the current-face name and a bitmap copied from the
     * tapped tile before showing it.
     */
    public void showPreviewDialog(WatchFaceInfo watchFace, ImageView previewImage) {
        if (previewDialog == null) {
            previewDialog = new WatchFacePreviewDialog(this, R.style.WatchFaceDialogStyle);
            previewDialog.setVisibilityListener(visibilityListener);
        }
        previewDialog.setWatchFace(watchFace);
        previewDialog.setCurrentWatchFaceName(currentWatchFace);
        previewDialog.setPreviewImage(ImageUtils.getBitmapFromView(previewImage));
        previewDialog.show();
    }

    /**
     * Wraps the face's unique sequence in a WatchFaceMessage and sends its JSON to the watch on
     * the change-current path. The local highlight is updated separately by the caller.
     */
    public void showWatchFaceOnWatch(WatchFaceInfo info) {
        String sequence = info.getUniqSequence();
        WatchFaceMessage message = new WatchFaceMessage();
        message.setMessage(sequence);
        TransmitionClient.getInstance().sendMessage(
                "/watchface/change_current_watch", GsonUtils.toJson(message));
        if (Logger2.isDebugEnabled()) {
            Log.d(TAG, "showWatchFaceOnWatch");
        }
    }

    /**
     * Gives every tile the same margin on all four sides. Horizontal spacing goes left and right,
     * and vertical spacing goes top and bottom.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public int verticalSpacing;
        public int horizontalSpacing;

        public SpacingItemDecoration(int verticalSpacing, int horizontalSpacing) {
            this.verticalSpacing = verticalSpacing;
            this.horizontalSpacing = horizontalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams)view.getLayoutParams();
            // For grid items, column and span are taken from the grid's own layout params. They
            // are used only to skip items that do not yet have a valid span index or size.
            int column = params.getViewLayoutPosition();
            int span = 1;
            if (params instanceof GridLayoutManager.LayoutParams) {
                span = ((GridLayoutManager.LayoutParams)params).getSpanSize();
                column = ((GridLayoutManager.LayoutParams)params).getSpanIndex();
            }
            if (span < 1 || column < 0) {
                return;
            }
            // With the 4 and 4 passed in initView, each tile gets 4 pixels on every side, so
            // neighbouring tiles end up 8 pixels apart.
            outRect.left = outRect.right = horizontalSpacing;
            outRect.top = outRect.bottom = verticalSpacing;
        }
    }
}
