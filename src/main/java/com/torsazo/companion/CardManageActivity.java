/*
 * Shows the watch's quick cards as a reorderable list in two sections and sends each change back
 * to the watch. On start, when the watch link is up, a CardItemLoadTask reads data items on a
 * background thread. It keeps the items whose URI authority is the peer node, splits them by
 * status into a shown and a hidden section under two header rows, and hands the list to the
 * activity through the Callback, which fills CardItemAdapter. The adapter's drag, hide and unhide
 * actions rewrite card order and status, and write each changed card with
 * QuickCardDataItemUtil.modifyDataItem for the same peer id. A mirror card also starts an HTTP
 * query whose status code updates the mirror row's tip text.
 */
package com.torsazo.companion;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.quickcard.QuickCardDataItemUtil;
import com.torsazo.wear.quickcard.QuickCardInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AppNameUtils;
import app.core.BaseActivity3;
import app.core.AccountSettings;
import app.core.ConfirmDialog;
import app.core.DataItem;
import app.core.DataItemBuffer;
import app.core.DraggableViewHolder;
import app.core.DragStartListener;
import app.core.Logger2;
import app.core.MotionCompat;
import app.core.NodeApi;
import app.core.SectionedAdapter;
import app.core.SwipeDragCallback;
import app.core.TextRequest;
import app.core.WearApis;

/**
 * Implements DragStartListener so that each row's order handle can ask this activity's
 * ItemTouchHelper to start a drag.
 */
public class CardManageActivity extends BaseActivity3 implements DragStartListener {
    public static final int ONEBOX_DEFAULT_COUNT = 2;
    private static final String TAG = "CardManagerActivity";

    /**
     * The account token is appended directly after this prefix. The devices server's base URL is the
     * system property "companion.devices.base_url" (ending with a slash); by default it is the vendor's.
     */
    private static final String TAGER_URL = System.getProperty("companion.devices.base_url",
            "https://devices.vendor.example/") + "api/devices/0?wwid_token=";

    private View mEmptyView;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private CardItemAdapter mAdapter;
    private CardItemLoadTask mItemLoadTask;
    private ProgressBar mProgressBar;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Node id of the watch whose cards are listed. It is null until a load resolves it, then
     * passed to later load tasks and to every modifyDataItem call.
     */
    private String mPeerId;
    /**
     * Last mirror status reported by the HTTP query, starting false; read when the mirror row is
     * bound.
     */
    private boolean mIsMirrorBinded;

    /**
     * Receives load results. onCardItemsLoaded runs from onPostExecute on the main thread, while
     * onMirrorStatusAquired runs from Volley's parseNetworkResponse on a network worker thread.
     */
    private Callback mItemLoadCallback = new Callback() {
        @Override
        public void onCardItemsLoaded(List<QuickCardItem> card, String peerId) {
            mProgressBar.setVisibility(View.GONE);
            // A null or empty result leaves the current rows as they are and asks the watch, over
            // the message channel, to sync its card info instead.
            if (card == null || card.size() == 0) {
                TransmitionClient.getInstance().sendMessage("/companion/sync_glance_info", "");
                return;
            }
            // Keep the peer id the task used, so that edits and the next load target the same
            // node.
            mPeerId = peerId;
            mAdapter.setData(card);
        }

        @Override
        public void onMirrorStatusAquired(boolean bonded) {
            // Only a change of status causes a redraw, and the redraw is posted to the UI thread
            // because this callback arrives on a worker thread.
            if (mIsMirrorBinded != bonded) {
                mIsMirrorBinded = bonded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };

    /**
     * Wires the RecyclerView to a CardItemAdapter and attaches an ItemTouchHelper whose
     * SwipeDragCallback reports drags to the adapter.
     */
    private void initUi() {
        setTitle(R.string.title_quick_card);
        mEmptyView =  findViewById(R.id.view_disconnected);
        ((TextView) findViewById(R.id.text_disconnected_second))
                .setText(R.string.card_empty_message);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mAdapter = new CardItemAdapter(this);
        ItemTouchHelper.Callback ss = new SwipeDragCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(ss);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Switches between the disconnected placeholder and the list, so that exactly one of the two
     * is visible.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_manage);

        initUi();
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter leaves the list with no reference to the adapter, which as an
        // inner class refers to this activity.
        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        if (mWrappedAdapter != null) {
            mWrappedAdapter = null;
        }

        mLayoutManager = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each start reloads the cards while the watch is connected. onStop cancels and clears the
     * task, so a new AsyncTask is normally built here, because an AsyncTask instance can be
     * executed only once.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (TransmitionClient.getInstance().isConnected()) {
            showEmptyView(false);
            mProgressBar.setVisibility(View.VISIBLE);
            if (mItemLoadTask == null) {
                mItemLoadTask = new CardItemLoadTask(getApplicationContext(),
                        TorsazoClient.getInstance(), mItemLoadCallback, mPeerId);
            }
            mItemLoadTask.execute();
        } else {
            showEmptyView(true);
        }
    }

    /**
     * Called from a row's order handle on touch down. The helper then tracks the drag and reports
     * each move to the adapter's onItemMove.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Cancels with interruption allowed. A cancelled task skips its callback in onPostExecute, and
     * clearing the field makes the next onStart build a fresh task.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mItemLoadTask != null) {
            mItemLoadTask.cancel(true);
            mItemLoadTask = null;
        }
    }

    /**
     * Holds the flat list of header and card rows and binds each row's buttons. It also reports a
     * start and end index through getStart and getEnd, which are recomputed after every data or
     * status change.
     */
    public class CardItemAdapter extends SectionedAdapter {
        private final TorsazoApiClient mApiClient;
        private final List<QuickCardItem> mData = new ArrayList<CardManageActivity.QuickCardItem>();
        private final DragStartListener mDragStartListener;

        /**
         * Bounds returned by getStart and getEnd; setData and setDragRange derive them.
         */
        private int mStart;
        private int mEnd;
        /**
         * Number of rows with status 2, counted in setData.
         */
        private int mVailableNumber;

        public CardItemAdapter(DragStartListener dragStartListener) {
            // Ids come from QuickCardItem.mId, which toItems makes unique within one load.
            setHasStableIds(true);
            mApiClient = TorsazoClient.getInstance();
            mDragStartListener = dragStartListener;
        }

        /**
         * Gates every edit. When the watch link is down it shows a toast and returns false, so no
         * local change is made.
         */
        private boolean checkConnection() {
            if (!TransmitionClient.getInstance().isConnected()) {
                Toast.makeText(getApplicationContext(), R.string.card_lose_connection,
                        Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        }

        /**
         * Replaces the rows and recomputes the window. mStart ends as the index of the last
         * status-2 row, or 0 if there is none, because mStart <= i always holds while i grows.
         * mEnd ends as the last non-header row that can change order and is not status 1, or as
         * the last index if no row qualifies. For example, [header, A, B, header, C(status 1)]
         * with A and B reorderable at status 0 gives mStart 0 and mEnd 2.
         */
        public void setData(List<QuickCardItem> data) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();

            mVailableNumber = 0;
            mStart = 0;
            mEnd = getItemCount() - 1;
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).mInfo.mStatus == 2) {
                    mVailableNumber++;
                }

                if (mData.get(i).mInfo.mStatus == 2 && mStart <= i) {
                    mStart = i;
                }

                if (mData.get(i).mInfo.canChangeOrder() &&
                    mData.get(i).mInfo.mStatus != 1 &&
                    mData.get(i).mItemType != QuickCardItem.ITEM_VIEW_TYPE_SECTION_HEADER) {
                    mEnd = i;
                }
            }
        }

        /**
         * Runs the same window computation as setData but keeps the data and the status-2 count.
         * It is called after a card moves between sections.
         */
        @Override
        public void setDragRange() {
            mStart = 0;
            mEnd = getItemCount() - 1;
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).mInfo.mStatus == 2 && mStart <= i) {
                    mStart = i;
                }
                if (mData.get(i).mInfo.canChangeOrder() &&
                    mData.get(i).mInfo.mStatus != 1 &&
                    mData.get(i).mItemType != QuickCardItem.ITEM_VIEW_TYPE_SECTION_HEADER) {
                    mEnd = i;
                }
            }
        }

        @Override
        public int getStart() {
            return mStart;
        }

        @Override
        public int getEnd() {
            return mEnd;
        }

        /**
         * Swaps the two rows, then renumbers every row from the lower to the higher index. The new
         * orders are consecutive, starting from the order the lower row had before the swap, and
         * each renumbered card is written to the watch. For example, a move from 3 to 1, where row
         * 1 had order 5, swaps rows 1 and 3 and gives rows 1, 2 and 3 the orders 5, 6 and 7.
         * Returns false, leaving the list untouched, when the positions match or the watch is
         * disconnected.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            Logger2.d(TAG, "on Item Move");
            if (fromPosition == toPosition) {
                return false;
            }

            if (!checkConnection()) {
                return false;
            }

            int begin = Math.min(fromPosition, toPosition);
            int end = Math.max(fromPosition, toPosition);

            // Read before the swap, so that the renumbered run starts at the order the range began
            // with.
            int order = mData.get(begin).mInfo.mOrder;
            Collections.swap(mData, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            while (begin <= end) {
                mData.get(begin).mInfo.mOrder = order++;
                QuickCardDataItemUtil
                        .modifyDataItem(mApiClient, mData.get(begin).mInfo, mPeerId);
                begin++;
            }

            return true;
        }

        @Override
        public void onItemDismiss(int position) {

        }

        @Override
        public long getItemId(int position) {
            return mData.get(position).mId;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Header rows return type 0 and card rows type 1; onCreateViewHolder uses this to pick the
         * layout.
         */
        @Override
        public int getItemViewType(int position) {
            return mData.get(position).mItemType;
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int id = (viewType == QuickCardItem.ITEM_VIEW_TYPE_SECTION_HEADER)?
                R.layout.list_header_quickcard : R.layout.list_item_quickcard;
            View view = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
            return new CardViewHolder(view);
        }

        private int findFirstSectionItem(int position) {
            if (mData.get(position).isSectionHeader()) {
                throw new IllegalStateException("section item is expected");
            }

            int first = position;
            while (first > 0 && !mData.get(first - 1).isSectionHeader()) {
                first--;
            }

            return first;
        }

        private int findLastSectionItem(int position) {
            if (mData.get(position).isSectionHeader()) {
                throw new IllegalStateException("section item is expected");
            }

            int last = position;
            int end = getItemCount() - 1;
            while (last < end && !mData.get(last + 1).isSectionHeader()) {
                last++;
            }

            return last;
        }

        /**
         * Finds the hidden-section header as the first header after index 0, since toItems puts
         * the shown-section header at 0. Returns 0 when there is no second header.
         */
        private int getDisableHeaderPosition() {
            for (int i = 1; i < mData.size(); i++) {
                if (mData.get(i).mItemType == QuickCardItem.ITEM_VIEW_TYPE_SECTION_HEADER) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * Writes the count into the tips text through the card_onebox_number format string.
         */
        private void setOneboxCount(final CardViewHolder holder, int count) {
            holder.mTipsTv.setText(String.format(getResources().
                    getString(R.string.card_onebox_number), count));
        }

        /**
         * Binds one row. Holders are reused, so each branch that shows a button or sets a listener
         * has an else that hides it or clears the listener. Header rows get only their title.
         */
        @Override
        public void onBindViewHolder(DraggableViewHolder h, final int position) {
            Logger2.d(TAG, "onBindViewHolder");
            final CardViewHolder holder = (CardViewHolder) h;
            final QuickCardItem item = mData.get(position);
            holder.mTitleTv.setText(item.mInfo.mDisplayName);

            // Headers stop here, after their title is set.
            if (item.isSectionHeader()) {
                return;
            }

            // A music card shows a help button while notification access is off. The button opens
            // NotificationHelpActivity with pos 3.
            if ("_Music".equals(item.mInfo.mClass)
                    && !AppNameUtils.isNotificationAccessEnabled(CardManageActivity.this)) {
                holder.mHelpBt.setVisibility(View.VISIBLE);
                holder.mHelpBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CardManageActivity.this,
                                NotificationHelpActivity.class);
                        intent.putExtra("pos", 3);
                        startActivity(intent);
                    }
                });
            } else {
                holder.mHelpBt.setVisibility(View.GONE);
            }

            // The onebox card shows its current count and a settings button. The button opens a
            // number picker limited to 1 to 4 and preset to the stored count.
            if ("_Onebox".equals(item.mInfo.mClass)) {
                holder.mTipsTv.setVisibility(View.VISIBLE);
                int count = CompanionSetting.getOneboxCount(getApplicationContext());
                setOneboxCount(holder, count);
                holder.mSettingBt.setVisibility(View.VISIBLE);

                holder.mSettingBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!checkConnection()) {
                            return;
                        }
                        final ConfirmDialog dialog = new ConfirmDialog(CardManageActivity.this);
                        dialog.setTitleAndMessage(getResources().
                                getString(R.string.card_pick_number_title),
                                getResources().getString(R.string.card_pick_number_message));
                        dialog.setButtons(getResources().getString(R.string.card_cancel_remove),
                                getResources().getString(R.string.label_ok));
                        dialog.setRange(1, 4, CompanionSetting.getOneboxCount(dialog.getContext()));
                        dialog.setActionListener(new ConfirmDialog.DialogActionListener() {
                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }

                            // On submit, the picked value is stored, shown on this row and sent to
                            // the watch as text.
                            @Override
                            public void onSubmit() {
                                dialog.dismiss();
                                int count = dialog.getValue();
                                CompanionSetting.setOneboxCount(getApplicationContext(), count);
                                setOneboxCount(holder, count);
                                TransmitionClient.getInstance().sendMessage(
                                        "/companion/send_onebox_show_count",
                                        String.valueOf(count));
                            }
                        });
                        dialog.show();
                    }
                });
            } else {
                holder.mTipsTv.setVisibility(View.GONE);
                holder.mSettingBt.setVisibility(View.GONE);
            }

            // The mirror row's tip text follows mIsMirrorBinded, and tapping it opens
            // BrowserActivity with a page URL that carries the account token. The onebox branch
            // above has just hidden mTipsTv for every non-onebox row, so this branch must make it
            // visible again.
            if ("_Mirror".equals(item.mInfo.mClass)) {
                holder.mTipsTv.setVisibility(View.VISIBLE);
                holder.mTipsTv.setText(mIsMirrorBinded ?
                            getResources().getString(R.string.mirror_card_device_status_bonded) :
                            getResources().getString(R.string.mirror_card_device_status_default));
                holder.mTipsTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent i = new Intent(CardManageActivity.this, BrowserActivity.class);
                        String url = "https://pages.vendor.example/pages/setting/setting-companion?";
                        url += "wwid_token=" + AccountSettings
                                .getInstance(CardManageActivity.this).getWwidToken();
                        i.putExtra("url", url);
                        startActivity(i);
                    }
                });
            } else {
                // Clears any listener left on a reused holder by a mirror row it showed before.
                holder.mTipsTv.setOnClickListener(null);
            }

            // The handle appears under the same condition setDragRange uses for mEnd: the card is
            // reorderable and not status 1. Tapping it only shows a hint, and dragging starts from
            // the touch listener below.
            if (item.mInfo.canChangeOrder() && item.mInfo.mStatus != 1) {
                // Setup the click listener
                holder.mOrderBt.setVisibility(View.VISIBLE);
                holder.mOrderBt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(),
                                getApplicationContext().getResources()
                                        .getString(R.string.card_order_tip),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                holder.mOrderBt.setVisibility(View.GONE);
            }

            // The action button moves a card between sections. A status 1 row gets an up icon that
            // unhides it, and a status 0 row gets a down icon that hides it after confirmation.
            if (item.mInfo.canChangeVisibility()) {
                holder.mActionBt.setVisibility(View.VISIBLE);
                // The header index is taken before removal. Hidden rows lie after the header, so
                // removing this row leaves the header in place. The card gets status 0 and an
                // order one past the last shown card, or 0 if the shown section is empty, and is
                // inserted just before the hidden header. For example, [header, A(order 4),
                // header, C] with C tapped gives C order 5 and the list [header, A, C, header].
                if (item.mInfo.mStatus == 1) {
                    holder.mActionBt.setBackgroundResource(R.drawable.ic_appsup_selector);
                    // Setup the click listener
                    holder.mActionBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!checkConnection()) {
                                return;
                            }
                            int disableHeader = getDisableHeaderPosition();
                            mData.remove(holder.getAdapterPosition());
                            item.mInfo.mStatus = 0;
                            QuickCardItem last = mData.get(disableHeader - 1);
                            if (last.isSectionHeader()) {
                                item.mInfo.mOrder = 0;
                            } else {
                                item.mInfo.mOrder = last.mInfo.mOrder + 1;
                            }
                            mData.add(disableHeader, item);
                            notifyDataSetChanged();
                            // Saves the new status and order, then recomputes the window, because
                            // the sizes of the sections have changed.
                            QuickCardDataItemUtil.modifyDataItem(mApiClient, item.mInfo, mPeerId);
                            setDragRange();
                        }
                    });
                } else if (item.mInfo.mStatus == 0) {
                    // The row position and item are read when the button is tapped, before the
                    // dialog opens, and are used when the user confirms.
                    holder.mActionBt.setBackgroundResource(R.drawable.ic_appsdown_selector);
                    holder.mActionBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!checkConnection()) {
                                return;
                            }
                            final int newPosition = holder.getAdapterPosition();
                            final QuickCardItem newItem = mData.get(newPosition);
                            // show a confirm dialog before remove it
                            final ConfirmDialog dialog =
                                new ConfirmDialog(CardManageActivity.this);
                            dialog.setTitleAndMessage(String.format(getResources().
                                    getString(R.string.card_remove_title), item.mInfo.mDisplayName),
                                    getResources().getString(R.string.card_remove_message));
                            dialog.setButtons(getResources().
                                    getString(R.string.card_cancel_remove),
                                    getResources().getString(R.string.card_remove));
                            dialog.setActionListener(new ConfirmDialog.DialogActionListener() {
                                @Override
                                public void onCancel() {
                                    dialog.dismiss();
                                }

                                // On confirm, the card gets status 1 and is appended after the
                                // last hidden card. If the hidden header is the final row before
                                // removal, the hidden section is empty and the order is 0;
                                // otherwise the order is one past the last row's order.
                                @Override
                                public void onSubmit() {
                                    dialog.dismiss();
                                    newItem.mInfo.mStatus = 1;
                                    if (getDisableHeaderPosition() == mData.size() - 1) {
                                        newItem.mInfo.mOrder = 0;
                                    } else {
                                        QuickCardItem last = mData.get(mData.size() - 1);
                                        newItem.mInfo.mOrder = last.mInfo.mOrder + 1;
                                    }
                                    mData.remove(newPosition);
                                    mData.add(mData.size(), newItem);
                                    notifyDataSetChanged();
                                    QuickCardDataItemUtil.modifyDataItem(mApiClient, item.mInfo,
                                        mPeerId);
                                    setDragRange();
                                }
                            });
                            dialog.show();
                        }
                    });
                }
            } else {
                holder.mActionBt.setVisibility(View.GONE);
            }

            // Start a drag whenever the handle view it touched
            holder.mOrderBt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only touch down starts the drag. Returning false lets the button handle the
                    // rest of the gesture, including the click that shows the order hint.
                    if (MotionCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * One row of the list, either a header or a card. It carries the id used for stable ids and
     * the card info it shows; a header carries a placeholder info that holds only its title.
     */
    public static class QuickCardItem {
        static final int ITEM_VIEW_TYPE_SECTION_HEADER = 0;
        static final int ITEM_VIEW_TYPE_SECTION_ITEM = 1;
        long mId;
        QuickCardInfo mInfo;
        int mItemType;

        public boolean isSectionHeader() {
            return (mItemType == ITEM_VIEW_TYPE_SECTION_HEADER);
        }
    }

    /**
     * Looks up each row's views once; onBindViewHolder then shows or hides them per card.
     */
    public static class CardViewHolder extends DraggableViewHolder {
        View mContainer;
        TextView mTitleTv;
        ImageButton mActionBt;
        ImageButton mSettingBt;
        ImageButton mOrderBt;
        TextView mTipsTv;
        ImageView mHelpBt;

        public CardViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
            mTitleTv = (TextView) itemView.findViewById(R.id.title);
            mActionBt = (ImageButton) itemView.findViewById(R.id.action);
            mSettingBt = (ImageButton) itemView.findViewById(R.id.setting);
            mOrderBt = (ImageButton) itemView.findViewById(R.id.order);
            mTipsTv = (TextView) itemView.findViewById(R.id.tips);
            mHelpBt = (ImageView)  itemView.findViewById(R.id.help);
        }
    }

    /**
     * Carries results from CardItemLoadTask back to the activity.
     */
    public interface Callback {
        void onCardItemsLoaded(List<QuickCardItem> card, String peerId);
        void onMirrorStatusAquired(boolean bonded);
    }

    /**
     * Loads cards off the main thread. It uses the given peer id or resolves one itself when that
     * is null, and reports the rows and the id it used through the Callback.
     */
    public static class CardItemLoadTask extends AsyncTask<Void, Void, List<QuickCardItem>> {
        private Context mContext;
        private String mPeerId;
        private TorsazoApiClient mClient;
        private Callback mCallback;

        public CardItemLoadTask(Context context, TorsazoApiClient client,
                                Callback callback, String peerId) {
            mContext = context;
            mClient = client;
            mCallback = callback;
            mPeerId = peerId;
        }

        /**
         * Sends a GET for the account's devices through the app's Volley queue. Only the status
         * code is used: parseNetworkResponse reports whether it is 200 unless the task was
         * cancelled meanwhile. The response body is only logged.
         */
        private void queryMirrorStatus() {
            String url = TAGER_URL;
            url += AccountSettings.getInstance(mContext).getWwidToken();

            TextRequest request = new TextRequest(Request.Method.GET, url,
                null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger2.d(TAG, "ticmirror query response: " + response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                @Override
                public Response<String> parseNetworkResponse(NetworkResponse response){
                    if (!CardItemLoadTask.this.isCancelled() && CardItemLoadTask.this.mCallback != null) {
                        CardItemLoadTask.this.mCallback.onMirrorStatusAquired(response.statusCode == 200);
                    }
                    return super.parseNetworkResponse(response);
                }
            };
            CompanionApplication.getInstance().appRequestQueue.add(request);
        }

        /**
         * Builds the rows in this order: shown header, shown cards, hidden header, hidden cards,
         * with each section sorted in reverse of QuickCardInfo's natural order. Ids run
         * consecutively from 0, so 2 shown cards and 1 hidden card give ids 0, 1, 2, then 3 for
         * the hidden header and 4 for the hidden card. Returns null when both lists are empty,
         * which the activity treats as having no cards.
         */
        private List<QuickCardItem> toItems(List<QuickCardInfo> shownCards, List<QuickCardInfo> hiddenCards) {
            if (shownCards.isEmpty() && hiddenCards.isEmpty()) {
                return null;
            }
            List<QuickCardItem> items = new ArrayList<QuickCardItem>();

            // EnabledHeader
            QuickCardItem enableHeader = new QuickCardItem();
            enableHeader.mItemType = QuickCardItem.ITEM_VIEW_TYPE_SECTION_HEADER;
            enableHeader.mInfo = new QuickCardInfo("", "",
                      mContext.getResources().getString(R.string.card_shown), 0, 0);

            // DisableHeader
            QuickCardItem disableHeader = new QuickCardItem();
            disableHeader.mItemType = QuickCardItem.ITEM_VIEW_TYPE_SECTION_HEADER;
            disableHeader.mInfo = new QuickCardInfo("", "",
                      mContext.getResources().getString(R.string.card_hiddel), 0, 0);

            enableHeader.mId = QuickCardItem.ITEM_VIEW_TYPE_SECTION_HEADER;
            items.add(enableHeader);
            Collections.sort(shownCards, Collections.reverseOrder());
            for (int i = 0; i < shownCards.size(); i++) {
                QuickCardItem item = new QuickCardItem();
                item.mId = i + 1;
                item.mInfo = shownCards.get(i);
                item.mItemType = QuickCardItem.ITEM_VIEW_TYPE_SECTION_ITEM;
                items.add(item);
                if (Logger2.isDebugEnabled()) {
                    Log.d(TAG, item.mInfo.toString());
                }
            }

            // items.size() here is the shown count plus one, which is the next free id.
            disableHeader.mId = items.size();
            items.add(disableHeader);
            Collections.sort(hiddenCards, Collections.reverseOrder());
            for (int i = 0; i < hiddenCards.size(); i++) {
                QuickCardItem item = new QuickCardItem();
                item.mId = disableHeader.mId + i + 1;
                item.mInfo = hiddenCards.get(i);
                item.mItemType = QuickCardItem.ITEM_VIEW_TYPE_SECTION_ITEM;
                items.add(item);
                if (Logger2.isDebugEnabled()) {
                    Log.d(TAG, item.mInfo.toString());
                }
            }

            return items;
        }

        /**
         * Waits on each API call with await, which blocks this background thread. Returns null
         * when the task is already cancelled or the data item query fails.
         */
        @Override
        public List<QuickCardItem> doInBackground(Void... args) {
            if (isCancelled()) {
                return null;
            }

            // Load all data items, then resolve the peer id if it is not known yet.
            DataItemBuffer result = WearApis.DATA_API.getDataItems(mClient).await();
            if (!result.getStatus().isSuccess()) {
                result.release();
                return null;
            }

            // Without a stored peer id, the first connected node is used. If no node is connected,
            // mPeerId stays null, no item's authority matches, and the result is null.
            if (mPeerId == null) {
                NodeApi.NodeListResult nodes = WearApis.NODE_API.getConnectedNodes(TorsazoClient.getInstance()).await();
                if (nodes.getStatus().isSuccess() && nodes.getNodes().size() > 0) {
                    mPeerId = nodes.getNodes().get(0).getId();
                }
            }

            List<QuickCardInfo> shownCards = new ArrayList<QuickCardInfo>();
            List<QuickCardInfo> hiddenCards = new ArrayList<QuickCardInfo>();

            for (DataItem dataItem : result) {
                // Only items whose URI authority equals the peer id are kept. Status 1 goes to the
                // hidden list and any other status to the shown list.
                if (dataItem != null && dataItem.getUri().getAuthority().equals(mPeerId)) {
                    QuickCardInfo info =
                        QuickCardDataItemUtil.createQuickCardFromDataItem(mClient, dataItem);
                    if (info != null) {
                        if (info.mStatus == 1) {
                            hiddenCards.add(info);
                        } else {
                            shownCards.add(info);
                        }

                        // Each mirror card found starts its own status query.
                        if ("_Mirror".equals(info.mClass)) {
                            queryMirrorStatus();
                        }
                    }
                }
            }

            // The buffer is released only after every card info has been built from it.
            result.release();
            return toItems(shownCards, hiddenCards);
        }

        /**
         * Runs on the main thread. A cancelled task, or one with no callback, delivers nothing.
         */
        @Override
        public void onPostExecute(List<QuickCardItem> card) {
            if (!isCancelled() && mCallback != null) {
                mCallback.onCardItemsLoaded(card, mPeerId);
            }
        }
    }
}
