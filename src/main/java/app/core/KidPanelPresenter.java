package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.data.bean.MessageBean;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.device.panel.KidPanelRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fills the kids home's panel list for one watch: the feature card (its buttons ask the listener
 * to open each feature, its status line tells of the watch's latest news) and the card of the
 * kid's latest voice questions, fetched from the kids cloud, the card of the kid's stored messages,
 * shown again when a push of the kid is stored, and the card of the kid's last known place
 * (LocationPanelAdapter) once the watch has reported one.
 */
public class KidPanelPresenter {
    public final Context context;
    public final KidPanelRecyclerView recyclerView;
    public final DeviceInfo device;
    public final ViewGroup container;
    public final QueryPanelListener listener;
    public final List<PanelCard> cards = new ArrayList<>();
    public final CardAdapter adapter = new CardAdapter();
    public final FeatureCard featureCard;
    public LocationPanelAdapter locationCard;
    public rx.Subscription subscription;
    public rx.Subscription messageSubscription;

    /** A pushed message of this kid was stored (PushManager's action.UPDATE_DYNAMIC_MSG): the card shows it. */
    public final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MessageBean message = intent.getParcelableExtra("params");
            if (message != null && device != null && TextUtils.equals(message.kidsId, device.kidsId)) {
                refresh();
            }
        }
    };

    public KidPanelPresenter(Context context, KidPanelRecyclerView recyclerView, DeviceInfo device,
                             ViewGroup container, QueryPanelListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.device = device;
        this.container = container;
        this.listener = listener;
        featureCard = new FeatureCard(context, device);
        cards.add(featureCard);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        LocalBroadcastHelper.getInstance(context).registerReceiver(messageReceiver, new IntentFilter("action.UPDATE_DYNAMIC_MSG"));
        refresh();
    }

    /** Fetches the kid's voice questions again. */
    public void refresh() {
        if (device == null || device.kidsId == null) {
            return;
        }
        // A point of the kid is known (a location push, or refreshMap on a point with an address).
        if (locationCard == null && DeviceListProvider.getInstance(context).getLocation(device.kidsId) != null) {
            locationCard = new LocationPanelAdapter(context, device);
            cards.add(1, locationCard);
            adapter.notifyDataSetChanged();
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (messageSubscription != null) {
            messageSubscription.unsubscribe();
        }
        messageSubscription = rx.Observable.fromCallable(() -> MessageUtils.queryMessages(device.kidsId))
                .subscribeOn(ThreadSchedulers.background()).observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::showMessages, throwable -> Logger2.w("KidPanelPresenter", throwable));
        subscription = NezhaApiClient.getInstance().fetchKids(ClipboardUtil.getToken(), device.kidsId, 0L)
                .subscribe(resp -> {
                    if (resp != null && resp.getErrCode() == 0) {
                        showQueries(resp.getQueryDataList());
                    }
                }, throwable -> Logger2.w("KidPanelPresenter", throwable));
    }

    private void showQueries(List<com.torsazo.tickids.proto.NezhaKidsProto.QueryData> queries) {
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (cards.get(i) instanceof VoiceQueryPanel) {
                cards.remove(i);
            }
        }
        if (!queries.isEmpty()) {
            List<com.torsazo.tickids.proto.NezhaKidsProto.QueryData> latest = new ArrayList<>(queries);
            Collections.reverse(latest);
            cards.add(new VoiceQueryPanel(context, device, latest, listener));
        }
        adapter.notifyDataSetChanged();
    }

    /** The kid's stored messages show on a card after the feature card. */
    private void showMessages(List<com.torsazo.tickids.data.bean.MessageBean> messages) {
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (cards.get(i) instanceof MessageCardAdapter) {
                cards.remove(i);
            }
        }
        if (!messages.isEmpty()) {
            cards.add(1, new MessageCardAdapter(context, recyclerView, device, messages));
        }
        adapter.notifyDataSetChanged();
    }

    /** Back on the home (the message list resets the count): the message card shows the unread count again. */
    public void refreshUnread() {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i) instanceof MessageCardAdapter) {
                adapter.notifyItemChanged(i, "only_refresh_unread");
            }
        }
    }

    /** A push of the watch came: the daily report and photo uploads are told on the feature card. */
    public void updateText(String msgType) {
        if ("/tickids/growthPlan/dailyPaper".equals(msgType)) {
            featureCard.status = context.getString(R.string.kids_panel_new_daily);
        } else if ("/tickids/file/upload".equals(msgType)) {
            featureCard.status = context.getString(R.string.kids_panel_new_file);
        }
        adapter.notifyItemChanged(0);
        refresh();
    }

    public void destroy() {
        LocalBroadcastHelper.getInstance(context).unregisterReceiver(messageReceiver);
        if (messageSubscription != null) {
            messageSubscription.unsubscribe();
            messageSubscription = null;
        }
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /** One view type a kind of card, so a card put in front of others gets no holder of another kind. */
        @Override
        public int getItemViewType(int position) {
            return cards.get(position).getClass().getName().hashCode();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            for (PanelCard card : cards) {
                if (card.getClass().getName().hashCode() == viewType) {
                    return card.createHolder(LayoutInflater.from(parent.getContext()), parent);
                }
            }
            throw new IllegalStateException("No card of view type " + viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            cards.get(position).bindHolder(holder, Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            cards.get(position).bindHolder(holder, payloads);
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }

    /** The feature buttons and the status line. */
    public class FeatureCard extends PanelCard {
        public String status;

        public FeatureCard(Context context, DeviceInfo deviceInfo) {
            super(context, deviceInfo);
        }

        @Override
        public PanelHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
            return new PanelHolder(inflater.inflate(R.layout.kids4_feature_panel, parent, false));
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, List payloads) {
            View view = holder.itemView;
            TextView statusView = view.findViewById(R.id.kids_panel_status);
            statusView.setText(status);
            statusView.setVisibility(status == null ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.kids_panel_video).setOnClickListener(v -> listener.onVideoClick());
            view.findViewById(R.id.kids_panel_chat).setOnClickListener(v -> listener.onChatClick());
            view.findViewById(R.id.kids_panel_picture).setOnClickListener(v -> listener.onPictureClick());
            view.findViewById(R.id.kids_panel_sport).setOnClickListener(v -> listener.onSportClick());
            view.findViewById(R.id.kids_panel_daily).setOnClickListener(v -> listener.onDailyClick());
            view.findViewById(R.id.kids_panel_settings).setOnClickListener(v -> listener.onDeviceSettingsClick());
            view.findViewById(R.id.kids_panel_more).setOnClickListener(v -> listener.showMoreFeatures());
        }
    }
}
