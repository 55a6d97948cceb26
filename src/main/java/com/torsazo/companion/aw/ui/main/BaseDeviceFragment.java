/*
 * Keeps a page's device cards in a RecyclerView. refresh turns getCardClasses into an ordered map
 * of card fragments, reusing the instances already in cards and creating the missing ones, then
 * removes dropped cards from the child fragment manager and redraws. CardAdapter gives each row a
 * FrameLayout whose generated id is the container the card fragment is added to, so the map's
 * insertion order is the row order.
 */
package com.torsazo.companion.aw.ui.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.Component;
import app.core.ComponentRegistry;
import app.core.BaseFragment4;

/**
 * A page of the device tab: one card per device kind that the page shows (each card a fragment
 * of its own), or an empty card when there is none. The card's add-device button is wired by
 * the page's host tab (DeviceMainFragment, which opens PairDeviceMainActivity).
 */
public abstract class BaseDeviceFragment extends BaseFragment4 {

    @BindView(R.id.recyclerView_device) RecyclerView mRecyclerView;
    @BindView(R.id.card_empty_device) CardView mEmptyView;
    @BindView(R.id.tv_loading_device) TextView mLoadingTv;
    @BindView(R.id.btn_add_device) Button mAddDeviceBt;

    /** The cards shown, by card class, so that a refresh keeps the cards already attached. */
    public Map<Class<?>, Fragment> cards = new LinkedHashMap<>();
    public CardAdapter adapter = new CardAdapter();

    /** The card classes of the devices this page has now, in display order. */
    public abstract List<Class<? extends Fragment>> getCardClasses();

    @Override
    public String getModule() {
        return "device";
    }

    @Override
    public int getLayoutId() {
        return R.layout.aw_fragment_device_page;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is attached here, before onResume's first refresh notifies it.
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        // Built fresh and swapped in at the end, so the old map is still there to look up reused
        // cards and to find the ones dropped.
        Map<Class<?>, Fragment> shown = new LinkedHashMap<>();
        for (Class<? extends Fragment> cardClass : getCardClasses()) {
            Fragment card = cards.get(cardClass);
            if (card == null) {
                try {
                    // A card class needs an accessible no-argument constructor; a failure is
                    // rethrown as IllegalStateException, so a bad card class stops the refresh.
                    card = cardClass.newInstance();
                    // Each registered component whose card class is this one sets the card's
                    // arguments from its bundle; with several matches the last one wins, and with
                    // none the card has no arguments.
                    for (Component component : ComponentRegistry.getInstance().getComponents()) {
                        if (component.getCardFragmentClass() == cardClass) card.setArguments(component.getBundle());
                    }
                } catch (IllegalAccessException | java.lang.InstantiationException e) {
                    throw new IllegalStateException(e);
                }
            }
            shown.put(cardClass, card);
        }
        for (Fragment old : cards.values()) {
            // Only cards missing from the new map and already attached are removed; containsValue
            // compares instances, so a reused card stays. commitAllowingStateLoss does not throw
            // when the state was already saved.
            if (!shown.containsValue(old) && old.isAdded()) {
                getChildFragmentManager().beginTransaction().remove(old).commitAllowingStateLoss();
            }
        }
        cards = shown;
        mLoadingTv.setVisibility(View.GONE);
        // With no cards the empty card shows and the list hides; the loading text is hidden after
        // any refresh.
        mEmptyView.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(cards.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /** Each row is a container that holds one card fragment. */
    public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Row view ids by position, generated on first bind and kept, so a position's container id
         * stays the same across binds.
         */
        public List<Integer> containerIds = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(container) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Grows the list up to this position; binding position 2 first with an empty list
            // generates ids for positions 0, 1 and 2.
            while (containerIds.size() <= position) {
                containerIds.add(View.generateViewId());
            }
            int containerId = containerIds.get(position);
            holder.itemView.setId(containerId);
            // Copies the map's values into a list on each bind to read the card at this position
            // in insertion order.
            Fragment card = new ArrayList<>(cards.values()).get(position);
            FrameLayout container = (FrameLayout) holder.itemView;
            View cardView = card.getView();
            // A card whose view already sits in this container is left as it is; otherwise the
            // container is cleared and the view, if any, is detached from its old parent first,
            // since a view can have only one parent.
            if (cardView == null || cardView.getParent() != container) {
                container.removeAllViews();
                if (cardView != null) {
                    if (cardView.getParent() != null) ((ViewGroup) cardView.getParent()).removeView(cardView);
                    container.addView(cardView);
                }
            }
            // A card not yet added goes into the container by its id; the fragment manager then
            // puts its view there.
            if (!card.isAdded()) {
                getChildFragmentManager().beginTransaction().add(containerId, card).commitAllowingStateLoss();
            }
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }
}
