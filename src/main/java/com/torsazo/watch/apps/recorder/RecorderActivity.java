/*
 * Shows the list of voice recordings, plays one at a time through a VoicePlayer, and has an edit
 * mode for selecting rows to rename, delete or share. RecorderLoadTask loads the list
 * asynchronously. It runs from onConnected, and from onResume when TransmitionClient reports a
 * connection; onLoaded fills RecordingAdapter. The playing recording is tied to its list row
 * through currentHolder and playingPosition. The adapter's firstVisible and lastVisible, written
 * in onScroll, decide whether that row may be updated. While the player is in state 2,
 * progressUpdater polls every 500 ms. A "title" intent extra is held until the list has loaded,
 * then stored as a pending click that getView performs once the row is bound.
 */
package com.torsazo.watch.apps.recorder;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsazo.companion.recorder.ui.main.AudioListActivity;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.companion.R;
import com.torsazo.companion.recorder.ui.main.AudioListActivity;
import com.torsazo.companion.utils.TicwearFileProvider;
import com.torsazo.watch.TransmitionClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.AppContext;
import app.core.AppNameUtils;
import androidx.appcompat.app.ActionBar;
import app.core.ShareUtils;
import app.core.RecordingInfo;
import app.core.ContentDialog;
import app.core.RecordingFile;
import app.core.DataItemBuilder;
import app.core.RecordingSyncUtils;

/**
 * The activity is its own listener for the player, loader, list rows, connection, scroll, rename
 * dialog and bottom option panel, so every callback reads and writes the same fields below.
 */
public class RecorderActivity extends AppCompatActivity
        implements View.OnClickListener, VoicePlayer.PlayerListener, RecorderLoadTask.LoadListener,
        AdapterView.OnItemClickListener, TorsazoApiClient.ConnectionCallbacks,
        TorsazoApiClient.OnConnectionFailedListener, AbsListView.OnScrollListener,
        AdapterView.OnItemLongClickListener, RenameDialog.RenameListener, RecorderBottomView.SelectedCallback {
    private static final String TAG = "RecorderActivity";
    /**
     * Format for every mm:ss text in the screen; it is always given two numbers, minutes then
     * seconds, so 125 seconds is passed as 2 and 5. It is loaded in onCreate and again in
     * initViews.
     */
    public static String timerFormat;
    public BroadcastReceiver mediaReceiver = null;
    public Toolbar toolbar;
    public RecordingAdapter adapter;
    public ProgressBar progressBar;
    public ListView listView;
    public TextView emptyView;
    public RelativeLayout editTitlePanel;
    public TextView selectNumText;
    public TextView selectAllText;
    /**
     * Set in onPause and cleared in onResume; progressUpdater checks it, so the 500 ms polling
     * chain ends while the activity is in the background and onResume restarts it through
     * updateRecorderState.
     */
    public boolean paused;
    /**
     * handleIntent does nothing until this is true, so a title received before the first load
     * stays on the intent for onLoaded to handle.
     */
    public boolean listLoaded;
    /**
     * When true and errorMessage is null, entering state 0 shows the stopped toast; it is reset on
     * state 2 and on any media broadcast.
     */
    public boolean stopRequested = false;
    /**
     * Shown as a toast whenever the player reaches state 0, and cleared when the player reaches
     * state 2.
     */
    public String errorMessage = null;
    public final Handler handler = new Handler();
    /**
     * Each run calls updateProgress, which posts this runnable again after 500 ms only while the
     * player is in state 2, so the chain stops by itself once playback pauses or stops.
     */
    public Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (!paused) {
                updateProgress();
            }
        }
    };

    public View disconnectedView;
    /**
     * Row views are recycled by the ListView, so this holder can be showing another position after
     * scrolling; writers first check playingPosition against the adapter's visible range.
     */
    public ViewHolder currentHolder;
    /**
     * Adapter position of the recording loaded in the player, or -1 when nothing is loaded;
     * getView compares it against the bound position to decide which row shows playback controls.
     */
    public int playingPosition = -1;
    public VoicePlayer recorder;
    public RecorderBottomView bottomView;
    public View moreView;
    public PopupWindow morePopup;
    public RenameDialog renameDialog;
    public AlertDialog deleteDialog;
    public View deleteDialogView;

    /**
     * Attached only to the playing row's seek bar by showPlaybackControls and removed by
     * hidePlaybackControls; bar progress is a percentage from 0 to 100.
     */
    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing leaves state 2, so updateProgress stops posting and the poller cannot move
            // the thumb while the user drags it.
            recorder.pause();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Converts the percentage to the ratio seekAndPlay takes, for example progress 50
            // becomes 0.5.
            recorder.seekAndPlay(seekBar.getProgress() / 100f);

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && currentHolder != null && playingPosition >= 0
                    && playingPosition >= adapter.firstVisible
                    && playingPosition <= adapter.lastVisible) {
                // Multiplication happens before the division, so truncation comes last: progress
                // 40 of a 150 second recording gives 6000 / 100 = 60 seconds, shown as 1 and 0.
                long currentSeconds = progress * recorder.getDurationSeconds() / 100;
                long minutes = currentSeconds / 60;
                long seconds = (currentSeconds) % 60;
                String seekTime = String.format(timerFormat, minutes, seconds);
                currentHolder.startTimeText.setText(seekTime);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recorder);
        // The player must exist before registerMediaReceiver, because the receiver calls
        // recorder.reset.
        recorder = new VoicePlayer(this);
        recorder.setPlayerListener(this);
        registerMediaReceiver();
        // Cancelled is the result a caller sees unless something later sets another.
        setResult(RESULT_CANCELED);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        timerFormat = getResources().getString(R.string.timer_format);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // setSupportActionBar was just called with the toolbar, so the action bar returned here is
        // not null.
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.record_title);
        // initViews creates the adapter and list, which handleIntent and the later callbacks use.
        initViews();
        listLoaded = false;
        // listLoaded is false at this point, so handleIntent returns without removing the title
        // extra; onLoaded calls it again with the same intent.
        handleIntent(getIntent());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * True only when the default language is not Chinese and AppNameUtils also reports overseas; a
     * default locale of "zh" returns false whatever AppNameUtils says.
     */
    public final boolean isOverseas() {
        String appLang = Locale.CHINESE.getLanguage();
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        return !appLang.equals(lang) && AppNameUtils.isOverseas(this);
    }

    /**
     * getSelectedItems returns null for an empty list, so the count then shows 0. The bottom panel
     * is updated only when the list is non-empty.
     */
    public final void updateSelectionCount() {
        ArrayList<RecordingItem> selectedItems = adapter.getSelectedItems();
        int count = selectedItems != null ? selectedItems.size() : 0;
        Resources res = getResources();
        String selection = res.getQuantityString(R.plurals.record_select_num, count, count);
        selectNumText.setText(selection);
        if (selectedItems != null) {
            bottomView.updateSelectionState(selectedItems.size());
        }
    }

    /**
     * The null check keeps a second call from registering twice; onDestroy unregisters and clears
     * the field so a later call would register again.
     */
    public final void registerMediaReceiver() {
        if (mediaReceiver == null) {
            mediaReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any eject, unmount or mount resets the player and lets updateRecorderState
                    // clear the row controls for the new player state.
                    stopRequested = false;
                    recorder.reset();
                    updateRecorderState();
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media broadcasts carry a file URI as their data, and an IntentFilter with actions
            // but no data scheme does not match intents that carry data.
            intentFilter.addDataScheme("file");
            registerReceiver(mediaReceiver, intentFilter);
        }
    }

    /**
     * Mirror of hidePlaybackControls: it shows the seek bar, icon and pause button, hides play,
     * and switches the title and row to selected colours.
     */
    public final void showPlaybackControls(ViewHolder holder) {
        holder.titleText.setTextColor(getResources().getColor(R.color.record_select));
        holder.seekBar.setOnSeekBarChangeListener(seekListener);
        holder.seekBarLayout.setVisibility(View.VISIBLE);
        holder.playButton.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.pauseButton.setVisibility(View.VISIBLE);
        holder.rowView.setBackgroundColor((getResources().getColor(R.color.record_item_select)));
    }

    /**
     * The seek listener is detached so a recycled row's bar can no longer seek the player.
     */
    public final void hidePlaybackControls(ViewHolder holder) {
        holder.seekBar.setOnSeekBarChangeListener(null);
        holder.seekBarLayout.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.VISIBLE);
        holder.iconView.setVisibility(View.GONE);
        holder.pauseButton.setVisibility(View.GONE);
        holder.rowView.setBackgroundColor((getResources().getColor(R.color.record_item)));
        holder.titleText.setTextColor(getResources().getColor(R.color.text_white));
    }

    /**
     * Renaming applies only when exactly one row is selected; with zero or several selected the
     * call does nothing.
     */
    public final void showRenameDialog() {
        ArrayList<RecordingItem> selectedItems = adapter.getSelectedItems();
        if (selectedItems != null && selectedItems.size() == 1) {
            renameDialog = new RenameDialog(this, selectedItems.get(0).recording, this);
            renameDialog.show();
        }
    }

    /**
     * The dialog view and dialog are built once and reused. The message text is set again on every
     * call so it matches the current selection count.
     */
    public final void showDeleteDialog() {
        if (deleteDialogView == null) {
            deleteDialogView = getLayoutInflater().inflate(R.layout.record_delete_dialog, null);
            deleteDialogView.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }
                }
            });
            deleteDialogView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }
                    // The selection is read when Delete is pressed, not when the dialog was built,
                    // so it reflects the current checks.
                    ArrayList<RecordingItem> selectedItems = adapter.getSelectedItems();
                    if (selectedItems != null && selectedItems.size() > 0) {
                        for (RecordingItem item : selectedItems) {
                            deleteRecordingFile(item.recording);

                        }
                        // The list is reloaded only if something was selected. Edit mode is left
                        // in every case, which also clears the selection.
                        loadRecordings();
                    }
                    leaveEditMode();
                }

            });
            deleteDialog = new ContentDialog(RecorderActivity.this, deleteDialogView);
        }
        int deleteCount = adapter.getSelectedItems() != null ? adapter.getSelectedItems().size()
                : 0;
        TextView content = (TextView) deleteDialogView.findViewById(R.id.content);
        if (deleteCount > 1) {
            content.setText(isOverseas() ? getString(R.string.record_dialog_delete_content_oversea)
                    : getString(R.string.record_dialog_delete_content, deleteCount));
        } else {
            content.setText(R.string.record_dialog_delete_content_single);
        }
        deleteDialog.show();
    }

    /**
     * The file path is the record directory plus the recording's title. Only state 2 blocks
     * deletion, so a paused recording in state 3 is deleted. The sync removal runs whatever
     * file.delete returns.
     */
    public final void deleteRecordingFile(RecordingFile recording) {
        String title = recording.getInfo().getString("title");
        File file = new File(ShareUtils.recordDir, title);
        // The file that is currently playing is not deleted.
        if (recorder.getState() == 2
                && recorder.getCurrentFile() != null
                && file.getAbsolutePath()
                        .equals(recorder.getCurrentFile().getAbsolutePath())) {
            Toast.makeText(this, R.string.recorder_file_delete_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        file.delete();
        RecordingSyncUtils.removeRecording(recording.getDataEvent());
    }

    /**
     * updateSelectionCount runs after the mode change so the header count and bottom panel match
     * any item preselected by a long click.
     */
    public final void enterEditMode() {
        adapter.setMode(RecordingAdapter.MODE_EDIT);
        editTitlePanel.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);
        bottomView.setVisibility(View.VISIBLE);
        updateSelectionCount();
    }

    /**
     * setMode with MODE_DEFAULT clears every item's selected flag, and clearSelectAllFlag resets
     * the toggle so the next select-all press selects.
     */
    public final void leaveEditMode() {
        adapter.setMode(RecordingAdapter.MODE_DEFAULT);
        editTitlePanel.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.GONE);
        adapter.clearSelectAllFlag();
    }

    /**
     * Runs only for a visible playing row in state 2. It writes 0:00 and the total length, for
     * example 0 and 0, then 2 and 30 for 150 seconds. updateProgress runs right after it and
     * replaces the start time with the current position.
     */
    public final void resetTimerDisplay() {
        if (currentHolder != null && playingPosition >= 0
                && playingPosition >= adapter.firstVisible
                && playingPosition <= adapter.lastVisible) {
            if (recorder.getState() == 2) {
                String zeroTime = String.format(timerFormat, 0, 0);
                String totalTime = String.format(timerFormat,
                        recorder.getDurationSeconds() / 60, recorder.getDurationSeconds() % 60);
                currentHolder.startTimeText.setText(zeroTime);
                currentHolder.totalTimeText.setText(totalTime);
            }
        }
    }

    /**
     * The runnable is posted before the visibility check, so polling continues while the playing
     * row is scrolled away and resumes drawing once the row is visible again.
     */
    public final void updateProgress() {
        if (recorder.getState() == 2) {
            handler.postDelayed(progressUpdater, 500);
            if (currentHolder != null && playingPosition >= 0
                    && playingPosition >= adapter.firstVisible
                    && playingPosition <= adapter.lastVisible) {
                // Ratio is scaled to the 0..100 bar range and truncated, for example 0.376 gives
                // 37.
                int progress = (int) (100f * recorder.getProgressRatio());
                currentHolder.seekBar.setProgress(progress);
                int totalProgress = recorder.getCurrentSeconds();
                String playTime = String.format(timerFormat, totalProgress / 60, totalProgress % 60);
                currentHolder.startTimeText.setText(playTime);
            }
        }
    }

    /**
     * Called from player callbacks, the media receiver and onResume. It brings the current row's
     * buttons into line with the player state, then refreshes times and progress.
     */
    public final void updateRecorderState() {
        // Player states: 0 stopped, 2 playing, 3 paused.
        switch (recorder.getState()) {
            case 0:
                if (currentHolder != null) {
                    hidePlaybackControls(currentHolder);
                }
                // Clearing both fields makes getView bind every row, including a recycled one,
                // without playback controls.
                currentHolder = null;
                playingPosition = -1;
                // The stopped toast and the error toast exclude each other. An error shows its own
                // message instead of the generic stop notice.
                if (stopRequested && errorMessage == null) {
                    Toast.makeText(this, R.string.recording_stopped, Toast.LENGTH_SHORT).show();
                }
                if (errorMessage != null) {
                    Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (currentHolder != null) {
                    currentHolder.pauseButton.setVisibility(View.VISIBLE);
                    currentHolder.playButton.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (currentHolder != null) {
                    currentHolder.pauseButton.setVisibility(View.GONE);
                    currentHolder.playButton.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
        resetTimerDisplay();
        updateProgress();
    }

    /**
     * RecorderLoadTask runs asynchronously and reports to onLoaded, which hides the progress bar
     * shown here.
     */
    public final void loadRecordings() {
        new RecorderLoadTask(RecorderActivity.this, this).execute();
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter null check only guards early callbacks. listLoaded is set before it, so
     * handleIntent can proceed on the next call.
     */
    @Override
    public void onLoaded(List<RecordingFile> list) {
        progressBar.setVisibility(View.GONE);
        listLoaded = true;
        if (adapter == null) {
            return;
        }
        disconnectedView.setVisibility(View.GONE);
        // Replaces the blank text onResume sets while disconnected, so an empty list now reads as
        // empty instead of blank.
        emptyView.setText(getResources().getString(R.string.list_empty));
        adapter.setRecordings(list);
        // The toolbar is shown only for a non-empty result. A null or empty list clears the
        // adapter and is logged as an error.
        if (list != null && list.size() > 0) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            adapter.clear();
            Log.e(TAG, "sync voice info error.");
        }
        // Handles a title that arrived before loading finished, now that listLoaded is true.
        handleIntent(getIntent());
    }

    /**
     * Handles the intent at most once per title, because the extra is removed before the lookup.
     * An unknown title shows a play-failure toast. A match scrolls to the row and leaves the click
     * to getView.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (!listLoaded) {
            return;
        }
        intent.removeExtra("title");
        int position = adapter != null ? adapter.findPositionByTitle(title) : -1;
        if (position == -1) {
            Toast.makeText(this, getResources().getString(R.string.record_play_fail), Toast.LENGTH_SHORT).show();
        } else {
            adapter.setPendingClickPosition(position);
            listView.setSelection(position);
        }
    }

    public final void showDeleteDialogIfAny() {
        ArrayList<RecordingItem> selected = adapter.getSelectedItems();
        if (selected != null && selected.size() > 0) {
            showDeleteDialog();
        }
    }

    /**
     * One holder per inflated row, stored as the tag of the row and of its play and pause buttons.
     * position is rewritten on every bind, so click handlers always read the position the row
     * currently shows.
     */
    public static class ViewHolder {
        public View rowView;
        public TextView titleText;
        public TextView durationText;
        public TextView dateText;
        public View dividerView;
        public RelativeLayout seekBarLayout;
        public RelativeLayout infoPanel;
        public SeekBar seekBar;
        public TextView startTimeText;
        public TextView totalTimeText;
        public RecordingFile recording;
        public ImageView playButton;
        public ImageView pauseButton;
        public ImageView chooseButton;
        public ImageView chooseOnButton;
        public View iconView;
        public int position = -1;
    }

    /**
     * Pairs a recording with its edit-mode selection flag. A new item always starts unselected, so
     * reloading the list drops all selections.
     */
    public static class RecordingItem {
        public RecordingFile recording;
        public boolean selected;

        public RecordingItem(RecordingFile f) {
            this.recording = f;
            this.selected = false;
        }
    }

    /**
     * An inner, non-static class, so getView reads and writes the activity's playingPosition,
     * currentHolder and recorder directly. MODE_DEFAULT is 2 and MODE_EDIT is 1. getItemId returns
     * 0 for every row.
     */
    public class RecordingAdapter extends BaseAdapter {
        public static final int MODE_DEFAULT = 2;
        public static final int MODE_EDIT = 1;
        public Context context;
        public List<RecordingItem> items;
        /**
         * Adapter positions of the first and last visible rows, with headers excluded. Both are -1
         * until the first onScroll call.
         */
        public int firstVisible = -1;
        public int lastVisible = -1;
        public int mode = MODE_DEFAULT;
        public boolean allSelected = false;
        /**
         * Row to click once getView binds it. It is set by handleIntent and reset to -1 after use.
         */
        public int pendingClickPosition = -1;

        public RecordingAdapter(Context context) {
            this.context = context;
            items = new ArrayList<RecordingItem>();
        }

        public int getMode() {
            return mode;
        }

        /**
         * Switching back to MODE_DEFAULT clears every selection. The notify rebinds rows so the
         * choose icons appear or disappear.
         */
        public void setMode(int mode) {
            this.mode = mode;
            if (mode == MODE_DEFAULT && items != null && items.size() > 0) {
                for (RecordingItem item : items) {
                    item.selected = false;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // items is never null after construction, and an out-of-range position throws from
            // ArrayList.get.
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Returns null only when there are no items, and an empty list when items exist but none
         * is checked, so callers test for both.
         */
        public ArrayList<RecordingItem> getSelectedItems() {
            if (items == null || items.size() == 0) {
                return null;
            }
            ArrayList<RecordingItem> selectedItems = new ArrayList<RecordingItem>();
            for (RecordingItem item : items) {
                if (item.selected) {
                    selectedItems.add(item);
                }
            }
            return selectedItems;
        }

        /**
         * Returns the first row whose non-empty title equals the argument, or -1. An empty title
         * never matches.
         */
        public int findPositionByTitle(String title) {
            if (items == null || items.size() == 0) {
                return -1;
            }
            for (int i = 0; i < items.size(); i++) {
                RecordingItem item = items.get(i);
                String itemTitle = item.recording.getInfo().getString("title");
                if (!TextUtils.isEmpty(itemTitle) && itemTitle.equals(title)) {
                    return i;
                }
            }
            return -1;
        }

        public boolean isAllSelected() {
            return allSelected;
        }

        public void setPendingClickPosition(int position) {
            this.pendingClickPosition = position;
            notifyDataSetChanged();
        }

        public void clearSelectAllFlag() {
            allSelected = false;
        }

        /**
         * Each call rebuilds the rows from scratch, so selection flags are not carried over.
         */
        public void setRecordings(List<RecordingFile> files) {
            items.clear();
            if (files != null && files.size() > 0) {
                for (RecordingFile f : files) {
                    items.add(new RecordingItem(f));
                }
            }
            notifyDataSetChanged();
        }

        public void clear() {
            if (items != null) {
                items.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * The flag is set even when the list is empty, so the label can read as unselect with
         * nothing to deselect.
         */
        public void selectAll() {
            allSelected = true;
            if (items == null || items.size() == 0) {
                return;
            }
            for (RecordingItem item : items) {
                item.selected = true;
            }
            notifyDataSetChanged();
        }

        /**
         * Decides by the allSelected flag, not by the per-item flags, so rows checked one by one
         * do not change what the next press does.
         */
        public void toggleSelectAll() {
            if (allSelected) {
                deselectAll();
            } else {
                selectAll();
            }

        }

        public void deselectAll() {
            allSelected = false;
            if (items == null || items.size() == 0) {
                return;
            }
            for (RecordingItem item : items) {
                item.selected = false;
            }
            notifyDataSetChanged();
        }

        /**
         * Inflates and caches a holder only for a new view. Play and pause listeners are attached
         * once, because the holder tag gives them the current position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.file_list_row_layout,
                        null, true);
                holder = new ViewHolder();
                holder.dividerView = convertView.findViewById(R.id.line);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_main_list_title);
                holder.durationText = (TextView) convertView.findViewById(R.id.audio_duartion);
                holder.dateText = (TextView) convertView.findViewById(R.id.audio_data);
                holder.seekBar = (SeekBar) convertView.findViewById(R.id.play_seek_bar);
                holder.startTimeText = (TextView) convertView.findViewById(R.id.starttime);
                holder.totalTimeText = (TextView) convertView.findViewById(R.id.totaltime);
                holder.playButton = (ImageView) convertView.findViewById(R.id.btn_record_play);
                holder.pauseButton = (ImageView) convertView.findViewById(R.id.btn_record_pause);
                holder.chooseButton = (ImageView) convertView.findViewById(R.id.btn_choose);
                holder.chooseOnButton = (ImageView) convertView.findViewById(R.id.btn_choose_on);
                holder.seekBarLayout = (RelativeLayout) convertView
                        .findViewById(R.id.play_seek_bar_layout);
                holder.infoPanel = (RelativeLayout) convertView.findViewById(R.id.info_panel);
                holder.iconView = convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);

                holder.playButton.setOnClickListener(RecorderActivity.this);
                holder.playButton.setTag(holder);
                holder.pauseButton.setOnClickListener(RecorderActivity.this);
                holder.pauseButton.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.rowView = convertView;
            RecordingItem item = items.get(position);
            holder.recording = item.recording;
            RecordingInfo info = item.recording.getInfo();
            holder.titleText.setText(info.getString("title"));
            // Duration is stored in whole seconds, for example 75 becomes 1 and 15.
            int totalSeconds = info.getInt("duration");

            String duration = String.format(timerFormat, totalSeconds / 60, totalSeconds % 60);
            holder.durationText.setText(getString(R.string.duration) + duration);
            // create_time is passed to Date as milliseconds since the epoch and formatted with the
            // pattern from resources.
            holder.dateText
                    .setText(new SimpleDateFormat(getString(R.string.time_format)).format(new Date(
                            info.getLong("create_time"))));
            // Only the last row hides its divider, so the list ends without a trailing line.
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            if (mode == MODE_EDIT) {
                holder.iconView.setVisibility(View.GONE);
                if (item.selected) {
                    holder.titleText.setTextColor(getResources().getColor(R.color.record_select));
                    holder.chooseButton.setVisibility(View.GONE);
                    holder.chooseOnButton.setVisibility(View.VISIBLE);
                } else {
                    holder.titleText.setTextColor(getResources().getColor(R.color.text_white));
                    holder.chooseButton.setVisibility(View.VISIBLE);
                    holder.chooseOnButton.setVisibility(View.GONE);
                }
            } else {
                holder.chooseButton.setVisibility(View.GONE);
                holder.chooseOnButton.setVisibility(View.GONE);
                // Binding the playing position re-points currentHolder at this row, so after
                // recycling the poller writes into the view that now shows the recording. In state
                // 3 the poller is idle, so times and progress are filled here instead.
                if (playingPosition == position) {
                    currentHolder = holder;
                    showPlaybackControls(holder);
                    if (recorder.getState() == 3) {
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.pauseButton.setVisibility(View.GONE);
                        int playSeconds = recorder.getCurrentSeconds();
                        String playTime = String.format(timerFormat, playSeconds / 60,
                                playSeconds % 60);
                        holder.startTimeText.setText(playTime);
                        String totalTime = String.format(timerFormat,
                                recorder.getDurationSeconds() / 60,
                                recorder.getDurationSeconds() % 60);
                        holder.totalTimeText.setText(totalTime);
                        int progress = (int) (100f * recorder.getProgressRatio());
                        holder.seekBar.setProgress(progress);
                    }
                } else {
                    hidePlaybackControls(holder);
                }
            }
            holder.position = position;
            // Listeners are recreated on every bind and read the position from the holder tag, not
            // from this call's position argument.
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    onItemClick(listView, view, viewHolder.position, 0);
                }
            });
            holder.rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    return onItemLongClick(listView, view, viewHolder.position, 0);
                }
            });
            // Perform the click requested by handleIntent once its row is bound.
            if (pendingClickPosition == position) {
                onItemClick(listView, holder.rowView, holder.position, 0);
                pendingClickPosition = -1;
            }
            return convertView;
        }
    }

    /**
     * Header and footer are added with isSelectable false before setAdapter. They shift ListView
     * positions by the header count, which onScroll subtracts.
     */
    public final void initViews() {
        disconnectedView = findViewById(R.id.view_disconnected);
        TextView secondLine = (TextView) findViewById(R.id.text_disconnected_second);
        secondLine.setText(R.string.record_disconnect_second_line);
        listView = (ListView) findViewById(R.id.audio_list);
        View header = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.record_list_header, null);
        listView.addHeaderView(header, null, false);
        View footer = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.record_list_footer, null);
        listView.addFooterView(footer, null, false);
        listView.setOnScrollListener(this);
        emptyView = (TextView) findViewById(R.id.empty);
        listView.setEmptyView(emptyView);
        adapter = new RecordingAdapter(this);
        listView.setAdapter(adapter);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Read again here because getView formats with it, and the adapter is attached in this
        // method.
        timerFormat = getResources().getString(R.string.timer_format);
        editTitlePanel = (RelativeLayout) findViewById(R.id.edit_title_panel);
        findViewById(R.id.opt_select_cancle).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        selectAllText = (TextView) findViewById(R.id.opt_select_all);
        selectAllText.setOnClickListener(this);
        selectNumText = (TextView) findViewById(R.id.opt_select_num);
        bottomView = (RecorderBottomView) findViewById(R.id.record_opt_panel);
        bottomView.setSelectedCallback(this);

        // The popup has a background drawable and is outside-touchable and focusable, so a tap
        // outside it dismisses it.
        moreView = LayoutInflater.from(this).inflate(R.layout.record_main_more_pop, null);
        morePopup = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        morePopup.setOutsideTouchable(true);
        morePopup.setFocusable(true);
        moreView.findViewById(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enterEditMode();
                morePopup.dismiss();
            }
        });
        moreView.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent it = new Intent();
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    it.addCategory(Intent.CATEGORY_DEFAULT);
                    // Opens the record directory as a file URI. If no activity handles it, a toast
                    // is shown instead, and the popup is dismissed either way.
                    it.setData(Uri.parse("file://" + ShareUtils.recordDir));
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    Log.e("Companion:Record", "Not found file explorer", e);
                    Toast.makeText(RecorderActivity.this, R.string.record_open_fail,
                            Toast.LENGTH_SHORT).show();
                }
                morePopup.dismiss();
            }
        });

    }

    /**
     * Builds each file path from the record directory and the title, as deleteRecordingFile does,
     * and hands them to ShareUtils. Nothing happens with an empty selection.
     */
    public final void shareRecordings() {
        ArrayList<RecordingItem> selectedItems = adapter.getSelectedItems();
        if (selectedItems != null && selectedItems.size() > 0) {
            ArrayList<File> files = new ArrayList<File>();
            for (RecordingItem item : selectedItems) {
                File file = new File(ShareUtils.recordDir, item.recording.getInfo().getString(
                        "title"));
                files.add(file);
            }
            ShareUtils.shareFiles(this, files);
        }
    }

    /**
     * Renames only when the old file exists and the new name is free. If renameTo fails, the
     * metadata is left unchanged. On success the info keeps a "rename" object with old and new
     * titles, takes the new title, is synced urgently, and the list reloads.
     */
    public final void renameRecording(RecordingFile recordingFile, String newTitle) {
        File dir = AppContext.getDir("/voice_recorder");
        String oldTitle = recordingFile.getInfo().getString("title");
        File oldFile = new File(dir, oldTitle);
        File newFile = new File(dir, newTitle);
        if (oldFile.exists() && !newFile.exists()) {
            if (oldFile.renameTo(newFile)) {
                RecordingInfo rename = new RecordingInfo();
                RecordingInfo info = recordingFile.getInfo();
                rename.putString("rename_old", info.getString("title"));
                rename.putString("rename_new", newTitle);
                info.putObject("rename", rename);
                info.putString("title", newTitle);
                RecordingSyncUtils.syncRecording(DataItemBuilder.fromDataEvent(recordingFile)
                        .setUrgent().buildRequest());
                loadRecordings();
            }
        }
    }

    /**
     * The dialog is dismissed and edit mode left even when the rename was refused.
     */
    @Override
    public void onRename(RecordingFile recordingFile, String newTitle) {
        renameRecording(recordingFile, newTitle);
        if (renameDialog != null) {
            renameDialog.dismiss();
        }
        leaveEditMode();
    }

    @Override
    public void onOptionSelected(int option) {
        // Options of the bottom panel: 0 rename, 1 delete, 2 share.
        switch (option) {
            case 1:
                showDeleteDialogIfAny();
                break;
            case 0:
                showRenameDialog();
                break;
            case 2:
                shareRecordings();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.recorder_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // tv_modify and tv_open are the same ids the popup uses, so menu and popup reach the same
        // two features.
        if (item.getItemId() == R.id.tv_modify) {
            enterEditMode();
            return true;
        } else if (item.getItemId() == R.id.tv_open) {
            // Unlike the popup, this path sends a content URI from the FileProvider authority
            // rather than a file URI.
            try {
                Intent it = new Intent("android.intent.action.GET_CONTENT");
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                it.addCategory(Intent.CATEGORY_DEFAULT);
                File file = new File(ShareUtils.recordDir);
                Uri uri = FileProvider.getUriForFile(this,
                        TicwearFileProvider.getAuthority(this), file);
                // setFlags replaces the task flags set above, leaving only the read grant on the
                // intent.
                it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                it.setDataAndType(uri, "file/*");
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                Log.e("Companion:Record", "Not found file explorer", e);
                Toast.makeText(this, R.string.record_open_fail, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (item.getItemId() == R.id.audio_cloud_list) {
            startActivity(new Intent(this, AudioListActivity.class).putExtra("isFromWatch", true));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Home finishes the activity and then falls through to super for the return value.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The receiver is unregistered before the player is released, so a late media broadcast cannot
     * reset a released player.
     */
    @Override
    public void onDestroy() {
        if (mediaReceiver != null) {
            unregisterReceiver(mediaReceiver);
            mediaReceiver = null;
        }
        recorder.releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_record_play:
                ViewHolder holder = (ViewHolder) view.getTag();
                // A play press on another row hides the old row's controls and lets onItemClick
                // start the new file. A press on the playing row resumes from the player's current
                // ratio.
                if (holder.position != playingPosition) {
                    if (currentHolder != null && currentHolder != holder) {
                        hidePlaybackControls(currentHolder);
                    }
                    currentHolder = null;
                    onItemClick(listView, holder.rowView, holder.position, 0);
                    break;
                }
                currentHolder = holder;
                playingPosition = holder.position;
                showPlaybackControls(holder);
                recorder.seekAndPlay(recorder.getProgressRatio());
                break;
            case R.id.btn_record_pause:
                // Records the pressed row before pausing, so the state callback swaps the buttons
                // on this row.
                currentHolder = (ViewHolder) view.getTag();
                recorder.pause();
                break;
            case R.id.app_store_title:
                finish();
                break;
            case R.id.opt_select_cancle:
                leaveEditMode();
                break;
            // The label follows the adapter flag after the toggle, showing unselect when
            // everything was just selected.
            case R.id.opt_select_all:
                adapter.toggleSelectAll();
                updateSelectionCount();
                if (adapter.isAllSelected()) {
                    selectAllText.setText(getResources().getString(R.string.record_opt_unselect_all));
                } else {
                    selectAllText.setText(getResources().getString(R.string.record_opt_select_all));
                }
                break;
            case R.id.btn_cancel:
                // leaveEditMode sets the default mode too, so this call only adds an extra rebind.
                adapter.setMode(RecordingAdapter.MODE_DEFAULT);
                leaveEditMode();
                break;

            default:
                break;
        }
    }

    /**
     * A new connection reloads the list. Suspension and failure change nothing here.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        loadRecordings();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Code 1 reports storage access, codes 2 and 3 share the internal-error text, and any other
     * code shows no dialog. The dialog cannot be cancelled, so it needs an OK press.
     */
    @Override
    public void onError(int error) {
        Resources res = getResources();
        String message = null;
        switch (error) {
            case 1:
                message = res.getString(R.string.error_sdcard_access);
                break;
            case 2:
                message = res.getString(R.string.error_app_internal);
                break;
            case 3:
                message = res.getString(R.string.error_app_internal);
                break;
            default:
                break;
        }
        if (message != null) {
            new AlertDialog.Builder(this).setTitle(AppNameUtils.getAppName(this)).setMessage(message)
                    .setPositiveButton(R.string.button_ok, null).setCancelable(false).show();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles the new intent's title at once, which works only if the list has already loaded.
        handleIntent(intent);
    }

    /**
     * In edit mode a row click toggles its selection. Otherwise: a click on the loaded row pauses
     * it in state 2 or resumes it from the stored ratio. A click on another row releases the
     * player, moves the controls, and plays the file if it exists.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getMode() == RecordingAdapter.MODE_EDIT) {
            RecordingItem item = (RecordingItem) adapter.getItem(position);
            item.selected = !item.selected;
            adapter.notifyDataSetChanged();
            updateSelectionCount();
        } else {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder.position == playingPosition) {
                if (recorder.getState() == 2) {
                    currentHolder = (ViewHolder) view.getTag();
                    recorder.pause();
                } else {
                    holder = (ViewHolder) view.getTag();
                    currentHolder = holder;
                    playingPosition = currentHolder.position;
                    showPlaybackControls(holder);
                    recorder.seekAndPlay(recorder.getProgressRatio());
                }
            } else {
                recorder.releasePlayer();
                holder = (ViewHolder) view.getTag();
                currentHolder = holder;
                playingPosition = currentHolder.position;
                showPlaybackControls(holder);
                RecordingFile file = currentHolder.recording;
                File dir = AppContext.getDir("/voice_recorder");
                File soundFile = new File(dir, file.getInfo().getString("title"));
                if (soundFile.exists()) {
                    recorder.play(soundFile);
                }
            }
        }
    }

    /**
     * A long press in edit mode is consumed with no change. Otherwise it checks the row before
     * entering edit mode, so the count starts at 1.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getMode() == RecordingAdapter.MODE_EDIT) {
            return true;
        }
        RecordingItem item = (RecordingItem) adapter.getItem(position);
        item.selected = true;
        enterEditMode();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves edit mode first and is consumed; only a second press reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adapter.getMode() == RecordingAdapter.MODE_EDIT) {
                leaveEditMode();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Restarts the progress poller that stopped while paused, and syncs the buttons with
        // whatever the player did in the background.
        updateRecorderState();
        if (TransmitionClient.getInstance().isConnected()) {
            loadRecordings();
            disconnectedView.setVisibility(View.GONE);
        } else {
            disconnectedView.setVisibility(View.VISIBLE);
            // When disconnected, rows are cleared and the empty text blanked, so only the
            // disconnected view explains the empty screen.
            adapter.clear();
            emptyView.setText("");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (adapter != null) {
            // With one header, firstVisibleItem 0 gives -1 (the header itself), and with
            // visibleItemCount 5 the last visible adapter position is 3.
            adapter.firstVisible = firstVisibleItem - listView.getHeaderViewsCount();
            // This stores the last visible adapter position, header excluded.
            adapter.lastVisible = adapter.firstVisible + visibleItemCount - 1;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onStateChanged(int state) {
        // Reaching state 2 clears the stop flag and any error, so a later stop only shows a toast
        // if something sets them again.
        if (state == 2) {
            stopRequested = false;
            errorMessage = null;
        }
        updateRecorderState();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
