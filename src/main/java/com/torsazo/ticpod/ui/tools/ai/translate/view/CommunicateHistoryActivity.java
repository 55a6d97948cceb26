/*
 * Shows a pull-to-refresh list of past translations grouped by day, and plays each entry's
 * translated audio. A TranslateHistoryPresenter loads records and reports them through
 * showHistory, the HistoryView callback. showHistory fills the HistoryAdapter and schedules a
 * one-second timeout on a main-thread handler, and only that timeout stops the refresh spinner and
 * shows the empty view when no rows exist. Pulling to refresh asks the presenter again with the id
 * of the first loaded item. Clearing stops audio, wipes the presenter's records and local state,
 * and broadcasts ACTION_CLEAN_HISTORY.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.BaseRecyclerAdapter;
import app.core.ColorRes2;
import app.core.ColorUtils;
import app.core.ConstraintSetBuilder;
import app.core.DefaultStrings;
import app.core.DensityUtils;
import app.core.IdRes2;
import app.core.ItemTypeSelector;
import app.core.LayoutRes2;
import app.core.LocalBroadcastHelper;
import app.core.Logger3;
import app.core.MenuRes;
import app.core.ScaleAnimatorFactory;
import app.core.SimpleMediaPlayer;
import app.core.StringRes2;
import app.core.TranslateHistory;
import app.core.TranslateHistory.HistoryItem;
import app.core.TranslateHistoryPresenter;
import app.core.TranslateHistoryPresenter.HistoryView;
import app.core.ViewHolder;

public class CommunicateHistoryActivity extends AppCompatActivity implements ActionMenuView.OnMenuItemClickListener, HistoryView {

    private static final int MSG_REFRESH_TIMEOUT = 1;
    private static final long REFRESH_SCAN_INTERVAL_MILLIS = 1000L;
    private static final String DEFAULT_STRING = "";
    private static final String ACTION_CLEAN_HISTORY = "com.torsazo.ticpod.ui.tools.ai.translate.view.ACTION_CLEAN_HISTORY";

    /**
     * Bound to the main looper so onRefreshTimeout runs on the UI thread and may touch views;
     * pending messages are removed in onDestroy.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_TIMEOUT:
                    onRefreshTimeout();
                    break;
                default:
                    break;
            }
        }
    };
    public Toolbar toolbar;
    public ActionMenuView actionMenuView;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public HistoryAdapter historyAdapter;
    public View emptyView;

    public TranslateHistoryPresenter presenter;
    public TranslateHistory history;

    /**
     * Cleared by the first showHistory call that has items, so only that load jumps to the bottom;
     * later loads nudge the list instead.
     */
    public boolean isFirstLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_communicate_history);

        // The presenter is created before setupRecyclerView, which uses it for the toolbar, and
        // restoreState runs last so any callback it triggers finds the views and adapter ready.
        presenter = new TranslateHistoryPresenter(this);
        findViews();
        setupRecyclerView();
        presenter.restoreState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated into the toolbar's ActionMenuView rather than the menu passed in, so
        // their clicks arrive through onMenuItemClick and not onOptionsItemSelected.
        getMenuInflater().inflate(MenuRes.communicate_history, actionMenuView.getMenu());
        actionMenuView.setOnMenuItemClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter and the adapter's player, then drops any queued timeout so the
        // handler does not update views of a destroyed activity.
        presenter.release();
        historyAdapter.pauseAudio();
        handler.removeMessages(MSG_REFRESH_TIMEOUT);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the clear_history item opens a confirmation dialog, whose listener runs
        // clearHistory. The method returns true for every item, marking the click as consumed.
        if (item.getItemId() == IdRes2.clear_history) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .p(StringRes2.clear_history_title)
                    .g(StringRes2.clear_history_message)
                    .m(StringRes2.clear, (dialogInterface, i) -> clearHistory(dialogInterface, i))
                    .i(StringRes2.cancel, null)
                    .a();
            dialog.show();
            dialog.e(-1)
                    .setTextColor(getThemeColor(ColorRes2.dialog_positive));
            dialog.e(-2)
                    .setTextColor(getThemeColor(ColorRes2.dialog_negative));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button closes the activity; the item still goes on to the default
        // handling.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void setupRecyclerView() {
        presenter.setupToolbar(toolbar, DefaultStrings.toolbar_title, DEFAULT_STRING);
        presenter.bindToolbar(toolbar);

        // The adapter starts empty with no type selector passed in; rows arrive later through
        // replaceData in showHistory.
        historyAdapter = new HistoryAdapter(this, new ArrayList<>(), null);
        recyclerView.setAdapter(historyAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh calls loadHistory; the spinner is turned on here at once and stays until
        // the first refresh timeout fires.
        refreshLayout.setOnRefreshListener(this::loadHistory);
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void showHistory(TranslateHistory historyBean) {
        // A null result leaves the current list untouched, and a result with no items leaves both
        // the list and the empty view as they are; in either case the timeout below still ends
        // refreshing.
        if (null != historyBean) {
            history = historyBean;
            List<HistoryItem> items = history.getItems();
            int count = items.size();
            if (count > 0) {
                emptyView.setVisibility(View.GONE);
                if (isFirstLoad) {
                    isFirstLoad = false;
                    // On the first load the list jumps to its last row, for example to position 11
                    // with 12 items.
                    historyAdapter.replaceData(0, items);
                    recyclerView.scrollToPosition(historyAdapter.getCount() - 1);
                } else {
                    historyAdapter.replaceData(0, items);
                    // Later loads replace rows from index 0 and scroll the content up by 16 dp,
                    // which is 32 px at a density of 2.
                    int offset = DensityUtils.dpToPx(this, 16);
                    recyclerView.smoothScrollBy(0, -offset);
                }
            }
        }
        // Runs on every call, even with null or empty data, since the timeout is the only path
        // that stops the refresh spinner.
        scheduleRefreshTimeout();
    }

    public final int getThemeColor(int resColor) {
        return ColorUtils.getColor(this, resColor);
    }

    /**
     * With history loaded and non-empty, fetches using the id of item 0 as a string, so id 57
     * becomes "57"; before any history exists it fetches with an empty id. A loaded but empty
     * history does not fetch at all and only schedules the timeout.
     */
    private void loadHistory() {
        if (null != history) {
            List<HistoryItem> items = history.getItems();
            if (items.size() > 0) {
                HistoryItem item = items.get(0);
                String historyId = String.valueOf(item.getId());
                presenter.fetchHistory(historyId);
            } else {
                scheduleRefreshTimeout();
            }
        } else {
            String historyId = DEFAULT_STRING;
            presenter.fetchHistory(historyId);
        }
    }

    /**
     * Stops playback first so no audio outlives its row, then clears the presenter's records,
     * forgets the local history so the next refresh fetches with an empty id, empties the adapter,
     * shows the empty view, and sends ACTION_CLEAN_HISTORY through LocalBroadcastHelper.
     */
    private void clearHistory(DialogInterface dialogInterface, int i) {
        historyAdapter.releaseAudio();
        presenter.clearRecords();
        history = null;
        historyAdapter.clearData();
        emptyView.setVisibility(View.VISIBLE);
        LocalBroadcastHelper.getInstance(this)
                .send(new Intent(ACTION_CLEAN_HISTORY));
    }

    public final void findViews() {
        toolbar = findViewById(IdRes2.toolbar);
        // The action menu view is looked up inside the toolbar, so the toolbar must be found
        // first.
        actionMenuView = toolbar.findViewById(IdRes2.action_menu_view);
        refreshLayout = findViewById(IdRes2.refresh_layout);
        recyclerView = findViewById(IdRes2.recycler_view);
        emptyView = findViewById(IdRes2.empty_view);
    }

    /**
     * Treats null and a zero-size list alike as empty.
     */
    public final boolean isListEmpty(List<HistoryItem> data) {
        return null == data || data.size() == 0;
    }

    /**
     * Each call queues another message rather than replacing a pending one, so several quick loads
     * each fire onRefreshTimeout about one second after their own call.
     */
    public final void scheduleRefreshTimeout() {
        handler.sendEmptyMessageDelayed(MSG_REFRESH_TIMEOUT, REFRESH_SCAN_INTERVAL_MILLIS);
    }

    private void onRefreshTimeout() {
        finishRefreshing();
    }

    /**
     * Stops the spinner and shows the empty view when the adapter holds no rows; it never hides
     * the empty view, which showHistory does when items arrive.
     */
    public final void finishRefreshing() {
        refreshLayout.setRefreshing(false);
        if (isListEmpty(historyAdapter.getData())) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, CommunicateHistoryActivity.class);
        // NEW_TASK lets callers start this screen from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Binds history rows, each with an optional date header, source and translated text, and a
     * Lottie play button. One player is shared by all rows; playingPosition stores the item id,
     * not the adapter position, of the clip last started, -1 before any, and playingAnim holds the
     * view animating for it.
     */
    public static class HistoryAdapter extends BaseRecyclerAdapter<HistoryItem> {

        private static final String TAG_SUPER = "CommunicateHistoryActiv";
        private static final String DATE_FORMAT = "yyyy-MM-dd";
        private static final String PLAY_ANIM_ASSETS_FOLDER = "translate";
        private static final String PLAY_ANIM_ASSETS = "translate/play.json";
        public SimpleMediaPlayer audioPlayer;
        public LottieAnimationView playingAnim;
        public int playingPosition = -1;

        public HistoryAdapter(Context context, List<HistoryItem> data, ItemTypeSelector<HistoryItem> typeSelector) {
            super(context, data, typeSelector);
            // Rows animate in through ScaleAnimatorFactory, and load-more is turned off.
            setItemAnimation(500, new ScaleAnimatorFactory());
            setLoadMoreEnabled(false);
            // resetPlayingAnim is handed to the player as its callback, and init runs once here
            // before any playUrl call.
            audioPlayer = new SimpleMediaPlayer(context, this::resetPlayingAnim);
            audioPlayer.init();
        }

        // Places the play icon after the end of the translated text, moving it to a new line when there is no room left.
        private void locateTranslateAudio(TextView targetTextView, ConstraintLayout container, LottieAnimationView autoPlayView) {
            // When the text width cannot be measured the icon is left where it is.
            Float textWidth = DensityUtils.measureTextWidth(targetTextView);
            Logger3.d(TAG_SUPER, "locateTranslateAudioAnim: " + textWidth);
            if (null == textWidth) {
                return;
            }
            int textViewWidth = targetTextView.getWidth();
            int targetTextWidth;
            int audioMargin = DensityUtils.dpToPx(getContext(), 30);
            int textMargin = DensityUtils.dpToPx(getContext(), 5);
            // Worked example at density 2: audioMargin is 60 px and textMargin 10 px. A 300 px
            // view with 280 px of text leaves 20 px, under 60, so a newline and space are appended
            // and the icon goes 10 px in; with 150 px of text it goes at 160 px.
            if (textViewWidth - textWidth < audioMargin) {
                targetTextView.append("\n ");
                targetTextWidth = textMargin;
            } else {
                targetTextWidth = (int) (textMargin + textWidth);
            }
            new ConstraintSetBuilder(container)
                    .clone()
                    .connect(autoPlayView.getId(), targetTextWidth)
                    .apply();
        }

        /**
         * Puts the last animating view back at rest; does nothing when no clip has been started.
         */
        private void resetPlayingAnim() {
            if (null != playingAnim) {
                resetAnim(playingAnim);
            }
        }

        /**
         * Only one row animates at a time: the previous animation is reset before this one starts,
         * then the item's audio URL is played and its id recorded.
         */
        private void onPlayClick(LottieAnimationView anim, HistoryItem item, View view) {
            if (null != playingAnim) {
                resetAnim(playingAnim);
            }
            startAnim(anim);
            playAudio(item.getContent().getAudioUrl(), anim, item.getId());
        }

        @Override
        public ItemTypeSelector<HistoryItem> createTypeSelector() {
            // Every item maps to type 0 and the single history layout.
            return new ItemTypeSelector<HistoryItem>() {
                @Override
                public int getViewTypeCount() {
                    return 3;
                }

                @Override
                public int getItemType(int position, HistoryItem item) {
                    return 0;
                }

                @Override
                public int getItemLayout(int itemType) {
                    return LayoutRes2.item_communicate_history;
                }
            };
        }

        @Override
        public ViewHolder onCreateViewHolder(View convertView, ViewGroup parent, int viewType) {
            // Lottie setup happens once per created holder, with endless repeat, the assets folder
            // and the play animation file, so binding only has to start or reset it.
            ViewHolder holder = super.onCreateViewHolder(convertView, parent, viewType);
            LottieAnimationView playAnimView = (LottieAnimationView) holder.getView(IdRes2.play_anim);
            playAnimView.setRepeatCount(LottieDrawable.INFINITE);
            playAnimView.setImageAssetsFolder(PLAY_ANIM_ASSETS_FOLDER);
            playAnimView.setAnimation(PLAY_ANIM_ASSETS);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int viewType, int position, HistoryItem item) {

            // The date header is shown on the first item and wherever the day changes.
            TextView dateView = (TextView) holder.getView(IdRes2.date);
            // Holders are reused, so the header is first collapsed to 0 by 0 and blanked; without
            // this a recycled row would keep an old header.
            ViewGroup.LayoutParams dateLp = dateView.getLayoutParams();
            dateLp.height = 0;
            dateLp.width = 0;
            dateView.setLayoutParams(dateLp);
            dateView.setText("");
            if (position == 0) {
                String dateFormat = formatDate(item.getTimestamp());
                TextView textView = (TextView) holder.getView(IdRes2.date);
                ViewGroup.LayoutParams lp = textView.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.setLayoutParams(lp);
                textView.setText(dateFormat);
            } else {
                // Headers are compared as formatted strings, so two items from the same day, or
                // both from today, give equal text and only the first of them shows a header.
                HistoryItem previous = getData().get(position - 1);
                String pre = formatDate(previous.getTimestamp());
                if (!formatDate(item.getTimestamp()).equals(pre)) {
                    String dateFormat = formatDate(item.getTimestamp());
                    TextView textView = (TextView) holder.getView(IdRes2.date);
                    ViewGroup.LayoutParams lp = textView.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    textView.setLayoutParams(lp);
                    textView.setText(dateFormat);
                }
            }
            // Text is set before the post below, so any newline appended by an earlier locate call
            // on this reused view is replaced.
            holder.setText(IdRes2.source_text, item.getContent().getSourceText());
            holder.setText(IdRes2.target_text, item.getContent().getTargetText());

            LottieAnimationView playAnimView = (LottieAnimationView) holder.getView(IdRes2.play_anim);
            ConstraintLayout container = (ConstraintLayout) holder.getView(IdRes2.container);
            TextView targetTextView = (TextView) holder.getView(IdRes2.target_text);
            // Positioning is posted so it runs after layout, when the TextView has a real width;
            // run at once it could read 0.
            postLocateAudio(container, targetTextView, playAnimView);
            playAnimView.setOnClickListener(view -> onPlayClick(playAnimView, item, view));
            // A recycled row can lose the animating view, so while the player is playing and this
            // item's id matches the recorded one, the old animation is reset and this row's view
            // takes over as playingAnim.
            if (audioPlayer.getPlayer().isPlaying()) {
                if (item.getId() == playingPosition) {
                    if (null != playingAnim) {
                        resetAnim(playingAnim);
                    }
                    startAnim(playAnimView);
                    playingAnim = playAnimView;
                }
            }
        }

        public final void postLocateAudio(ConstraintLayout container, TextView targetTextView, LottieAnimationView autoPlayView) {
            targetTextView.post(() -> locateTranslateAudio(targetTextView, container, autoPlayView));
        }

        @Override
        public void replaceData(int position, @NonNull List<HistoryItem> newData) {
            // After replacing from 0, if the list is longer than newData, the row at index
            // newData.size() is rebound, since its date header depends on the row before it; 5 new
            // items over a list of 8 refreshes row 5.
            super.replaceData(position, newData);
            if (getData().size() > newData.size()) {
                notifyItemChanged(newData.size());
            }
        }

        public void pauseAudio() {
            // Used in onDestroy to release the shared player.
            audioPlayer.release();
        }

        /**
         * position here is the item id, matching the check in onBindViewHolder.
         */
        public final void playAudio(String url, LottieAnimationView anim, int position) {
            playingAnim = anim;
            playingPosition = position;
            audioPlayer.playUrl(url);
        }

        public final void startAnim(LottieAnimationView anim) {
            // Transient state keeps the RecyclerView from recycling this view while it animates;
            // resetAnim clears it again.
            anim.setHasTransientState(true);
            anim.q();
        }

        public final void resetAnim(LottieAnimationView playingAnim) {
            playingAnim.h();
            // Progress 1 leaves the animation resting on its last frame.
            playingAnim.setProgress(1f);
            playingAnim.setHasTransientState(false);
        }

        public void releaseAudio() {
            // Called before history is cleared, to stop the current playback.
            audioPlayer.stopPlaying();
        }

        /**
         * Returns the localized today string for timestamps within today, otherwise yyyy-MM-dd in
         * the default locale; the timestamp is in milliseconds, as DateUtils.isToday and Date
         * expect.
         */
        public final String formatDate(long timestamp) {
            String date;
            if (DateUtils.isToday(timestamp)) {
                date = getContext().getString(StringRes2.today);
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
                Date currentDate = new Date(timestamp);
                date = dateFormat.format(currentDate);
            }
            return date;
        }

    }
}
