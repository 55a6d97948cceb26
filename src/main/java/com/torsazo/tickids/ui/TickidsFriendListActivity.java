/*
 * Lists the friends of the kid in the "params" DeviceInfo and opens a detail page for a tapped
 * friend. The view model loads the friends into a LiveData result, and showFriends turns it into
 * adapter items. The list object is shared with the adapter, so it is cleared and refilled in
 * place before notifyDataSetChanged. The page also observes EventNotifier and reloads when a
 * FriendUpdateEvent with update set arrives, as the detail page publishes one after a deletion.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.NezhaKidsProto.KidsData;
import com.torsazo.tickids.ui.adapter.base.BaseItem;
import com.torsazo.tickids.ui.adapter.data.TickidsFriendItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.BaseItemAdapter;
import app.core.EventNotifier;
import app.core.FriendListViewModel;
import app.core.FriendUpdateEvent;
import app.core.LayoutIds3;
import app.core.ResourceIds5;
import app.core.StringIds2;

/**
 * 好友列表.
 */

public class TickidsFriendListActivity extends BaseActivity2 implements Observer {
  public FriendListViewModel friendViewModel;
  public BaseItemAdapter friendAdapter;

  public List<BaseItem> friends;
  public RecyclerView friendList;
  public View emptyView;
  public DeviceInfo device;

  /**
   * result.first is the success flag; result.second is cast unchecked to a list of KidsData.
   */
  private void onFriendListLoaded(Pair result) {
    if ((boolean) result.first) {
      showFriends((List<KidsData>) result.second);
    } else {
      Toast.makeText(TickidsFriendListActivity.this, "好友列表获取失败，请稍后再试",
          Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * The friend goes over as protobuf bytes under "tickids", which the detail page parses back. The
   * cast holds because showFriends only adds TickidsFriendItem objects.
   */
  private void onFriendClick(BaseItem item, int index) {
    Intent intent = new Intent(TickidsFriendListActivity.this, TickidsFriendMsgActivity.class);
    intent.putExtra("params", device);
    intent.putExtra("tickids",
        ((TickidsFriendItem) item).getKidsData().toByteArray());
    startActivity(intent);
  }

  /**
   * A null or empty list clears the items and shows the empty view; the adapter is notified in
   * both cases.
   */
  public final void showFriends(List<KidsData> friends) {
    this.friends.clear();
    if (friends == null || friends.size() <= 0) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      for (KidsData k : friends) {
        TickidsFriendItem item = new TickidsFriendItem(k);
        this.friends.add(item);
      }
      emptyView.setVisibility(View.GONE);
    }
    this.friendAdapter.notifyDataSetChanged();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(StringIds2.friend_list_title);

    if (getPageTracker() != null) {
      getPageTracker().onCreate(getPageName());
    }
    friendViewModel = ViewModelProviders.of(this).get(FriendListViewModel.class);

    device = getIntent().getParcelableExtra("params");

    friendList = (RecyclerView) findViewById(ResourceIds5.friend_list);
    emptyView = findViewById(ResourceIds5.empty_view);

    friendList.setLayoutManager(new LinearLayoutManager(this));

    // The adapter holds this same list, so it must only be changed in place, never reassigned.
    friends = new ArrayList<>();
    friendAdapter = new BaseItemAdapter(friends);
    friendAdapter.setOnItemClickListener((item, index) -> onFriendClick(item, index));
    friendList.setAdapter(friendAdapter);

    friendViewModel.getFriendsResult().observe(this, result ->onFriendListLoaded(result));

    friendViewModel.loadFriends(device.kidsId);

    // Registered after the first load is requested; onDestroy removes it before super.onDestroy so
    // events stop reaching this page.
    EventNotifier.getInstance().addObserver(this);
  }

  @Override
  public void onDestroy() {
    EventNotifier.getInstance().deleteObserver(this);
    super.onDestroy();

    if (getPageTracker() != null) {
      getPageTracker().onDestroy(getPageName());
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (getPageTracker() != null) {
      getPageTracker().onHide(getPageName());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getPageTracker() != null) {
      getPageTracker().onShow(getPageName());
    }
  }

  @Override
  public int getLayoutId() {
    return LayoutIds3.activity_friend_list;
  }

  @Override
  public String getPageName() {
    return "friend_list";
  }

  @Override
  public String getModule() {
    return "manage";
  }

  @Override
  public void update(Observable o, Object arg) {
    // Other arguments, and events with update false, are ignored.
    if (arg instanceof FriendUpdateEvent) {
      FriendUpdateEvent event = (FriendUpdateEvent) arg;
      if (event.update) {
        friendViewModel.loadFriends(device.kidsId);
      }
    }
  }
}
