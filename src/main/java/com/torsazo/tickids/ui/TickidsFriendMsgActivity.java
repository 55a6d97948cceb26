/*
 * Shows one friend's nickname, phone, birthday and gender from a KidsData passed as protobuf bytes
 * under "tickids", and deletes that friend through the options menu. The delete request goes
 * through FriendDetailViewModel, and its LiveData result drives onDeleteResult. On success the
 * page closes and publishes FriendUpdateEvent(true), which makes the friend list reload; on
 * failure it shows the returned message or a generic one.
 */
package com.torsazo.tickids.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.google.protobuf.InvalidProtocolBufferException;
import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.ConstantProto.Gender;
import com.torsazo.tickids.proto.NezhaKidsProto.KidsData;

import app.core.Analytics;
import app.core.EventNotifier;
import app.core.FriendDetailViewModel;
import app.core.FriendUpdateEvent;
import app.core.LayoutIds3;
import app.core.MenuIds;
import app.core.ResourceIds5;

public class TickidsFriendMsgActivity extends BaseActivity2 {
  public FriendDetailViewModel viewModel;
  public DeviceInfo device;
  public KidsData kidsData;
  public TextView nicknameView;
  public TextView birthView;
  public TextView phoneView;
  public TextView genderView;

  /**
   * result.first is the success flag; on failure result.second is read as the text to show.
   */
  private void onDeleteResult(Pair result) {
    if ((boolean) result.first) {
      Toast.makeText(TickidsFriendMsgActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
      finish();
      EventNotifier.getInstance().publishTask(new FriendUpdateEvent(true));
    } else {
      // TextUtils.isEmpty covers both null and an empty message, and either shows the generic
      // failure text.
      if (TextUtils.isEmpty((CharSequence) result.second)) {
        Toast.makeText(TickidsFriendMsgActivity.this, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(TickidsFriendMsgActivity.this, (CharSequence) result.second,
            Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    device = getIntent().getParcelableExtra("params");
    // A parse failure leaves kidsData null, and the check below then closes the page.
    try {
      kidsData = KidsData.parseFrom(getIntent().getByteArrayExtra("tickids"));
    } catch (InvalidProtocolBufferException e) {
      e.printStackTrace();
    }

    if (kidsData == null) {
      // Returning here skips every view lookup and the view model, so none of those fields are set
      // on this path.
      finish();
      return;
    }
    setTitle(kidsData.getNickname());

    if (getPageTracker() != null) {
      getPageTracker().onCreate(getPageName());
    }

    nicknameView = (TextView) findViewById(ResourceIds5.nickname);
    birthView = (TextView) findViewById(ResourceIds5.birthday);
    phoneView = (TextView) findViewById(ResourceIds5.phone);
    genderView = (TextView) findViewById(ResourceIds5.gender);

    // Only a gender outside MALE, UNSET and UNRECOGNIZED gets the second label; those three all
    // share the first.
    genderView.setText(kidsData.getGender() == Gender.MALE
        || kidsData.getGender() == Gender.UNSET
        || kidsData.getGender() == Gender.UNRECOGNIZED ? "男" : "女");
    nicknameView.setText(kidsData.getNickname());
    phoneView.setText(kidsData.getPhone());
    birthView.setText(kidsData.getBirth());

    viewModel = ViewModelProviders.of(this).get(FriendDetailViewModel.class);
    // The observer is registered before any delete can be requested from the menu.
    viewModel.getDeleteResult().observe(this, this::onDeleteResult);
  }

  @Override
  public void onDestroy() {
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
    return LayoutIds3.activity_friend_msg;
  }

  @Override
  public String getPageName() {
    return "friend_detail";
  }

  @Override
  public String getModule() {
    return "manage";
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuIds.menu_friend_detail, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Analytics.getInstance().onEvent(getModule(), "delete_friend", getPageName(), null);

    if (item.getItemId() == ResourceIds5.menu_delete) {
      // The delete sends both the watch's kid ID and the friend's kid ID; the result comes back
      // through onDeleteResult.
      viewModel.deleteFriend(device.kidsId,kidsData.getKidsId());
    }
    return super.onOptionsItemSelected(item);
  }
}
