/*
 * Shows the add-device screen as a list of device types and sends each tap to the matching pairing
 * or setup flow. initView depends on initData having already loaded deviceTypes, because the
 * adapter reads that array for its row count and labels. The list position is the only key tying
 * together a label, its icon in getView and its action in handleItemClick, so the order of the
 * string array must match those position checks. Every tap first triggers PairService's hide-popup
 * broadcast. Some branches then close this screen, while others leave it open underneath.
 */
package com.torsazo.companion.aw.ui.pair;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.torsazo.assistant.mcu.ui.pair.qrscan.ScanQrActivity;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.pair.plug.PairPlugActivity;
import com.torsazo.companion.aw.ui.ticpod.ticpodplus.OpenBoxGuideActivity;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.AncOpenBoxGuideActivity;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.BlePairActivity;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.ticcare.ui.ScanCareCodeActivity;
import com.torsazo.ticpod.service.PairService;
import com.torsazo.ticpod.ui.pair.twogen.Csr2GenPairActivity;
import com.torsazo.wear.common.base.TicwatchModels;

import androidx.appcompat.app.ActionBar;
import app.core.BaseAccountUtil;
import app.core.BaseActivity2;
import app.core.ComponentRegistry;
import app.core.DisplayUtils;
import app.core.TicPodHelper;
import app.core.VmPageHelper;

public class PairDeviceActivity extends BaseActivity2 {

  public Toolbar toolbar;
  public TextView titleView;
  public ListView deviceList;
  public String[] deviceTypes;

  @Override
  public String getPageName() {
    return "add_device";
  }

  @Override
  public String getModule() {
    return "device";
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_pair_device;
  }

  @Override
  public void initData() {
    // Taiwan accounts get their own label array, and both remaining branches load the e3 array.
    if (BaseAccountUtil.isTaiwanAccount()) {
      deviceTypes = getResources().getStringArray(R.array.device_type_array_taiwan);
    } else if (TicwatchModels.isE3(CompanionSetting.getWearModel())) {
      deviceTypes = getResources().getStringArray(R.array.device_type_array_e3);
    } else {
      deviceTypes = getResources().getStringArray(R.array.device_type_array_e3);
    }
  }

  @Override
  public void initView() {
    // These ids must exist in activity_pair_device, otherwise findViewById returns null and the
    // setup calls below throw.
    toolbar = findViewById(com.torsazo.wear.common.R.id.toolbar);
    titleView = findViewById(com.torsazo.companion.R.id.tv_toolbar_title);
    deviceList = findViewById(R.id.list_device_type);



    titleView.setText(R.string.add_device);
    toolbar.setBackgroundColor(getResources().getColor(R.color.color_light_white));
    toolbar.setNavigationIcon(com.torsazo.companion.R.drawable.ic_toolbar_back_black);
    // The toolbar has to be installed as the action bar before getSupportActionBar can return it
    // for the up-arrow setup. The built-in title is hidden because titleView shows the text
    // instead.
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }




    setupDeviceList();
  }

  /**
   * Builds an empty 5dp-high row, using AbsListView.LayoutParams, the parameter type ListView
   * expects for its children.
   */
  public final View createSpacerView() {
    final View spacerView = new Space(this);
    final AbsListView.LayoutParams spacerParams = new AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(5.0F));
    spacerView.setLayoutParams(spacerParams);
    return spacerView;
  }

  /**
   * Delegates to PairService.broadcastHidePopup. handleItemClick calls it first on every tap,
   * including positions that have no branch.
   */
  public final void startPairService() {
    PairService.broadcastHidePopup(this);
  }

  public final void setupDeviceList() {
    deviceList.setAdapter(new BaseAdapter() {
      // Dispatches on the adapter position captured in getView, not the ListView position, so the
      // header spacer does not shift the indices. Example: tapping row 6 calls openCsr2GenPair(5),
      // row 4 passes 6 and row 7 passes 4.
      private void handleItemClick(int position, View view) {
        startPairService();
        if (position == 1) {
          openPairGuide();
          trackClick("add_ticwatch");
        } else if (position == 9) {
          openPlugPair();
          trackClick("add_plug");
        } else if (position == 10) {//ticband
          ComponentRegistry.getInstance()
              .build("tic_band").navigate();
        } else if (position == 5) {//TicPod
          // Marks the TicPod as added before routing to the ticpod component and closing this
          // screen.
          TicPodHelper.markTicpodAdded(PairDeviceActivity.this.getApplicationContext());
          ComponentRegistry.getInstance()
              .build("ticpod").navigate();
          PairDeviceActivity.this.finish();
        } else if (position == 6) {
          openCsr2GenPair(5);
        }
        else if (position == 4) {
          openCsr2GenPair(6);
        }
        else if (position==7){
          openCsr2GenPair(4);
        }
        else if (position == 8) {//TicKid
          openTicKidsAdd();
        } else if(position==2){//TicLite
          scanTicliteCode();
        }else if(position==3){//TicLite GTH
          scanGthCode();
        }
        else if(position==11){//TicPod+
          // The TicPod+, recorder, ANC, care and TicPod branches finish this activity after
          // starting the next screen. The watch, plug, band, Csr2Gen, kids and scan branches leave
          // it open.
          Intent intent = new Intent(PairDeviceActivity.this, OpenBoxGuideActivity.class);
          startActivity(intent);
          PairDeviceActivity.this.finish();
        }else if(position==12){ //TicRecorder 录音笔
          Intent intent=new Intent(PairDeviceActivity.this, BlePairActivity.class);
          startActivity(intent);
          PairDeviceActivity.this.finish();
        }else if(position==13){//TicPod ANC
          Intent intent = new Intent(PairDeviceActivity.this, AncOpenBoxGuideActivity.class);
          startActivity(intent);
          PairDeviceActivity.this.finish();
        }else if(position==0){
          Intent intent=new Intent(PairDeviceActivity.this, ScanCareCodeActivity.class);
          startActivity(intent);
          PairDeviceActivity.this.finish();
        }
      }

      @Override
      public int getCount() {
        // The row count follows the loaded label array. The position checks in getView and
        // handleItemClick cover only 0 to 13.
        return deviceTypes.length;
      }

      @Override
      public Object getItem(int position) {
        return deviceTypes[position];
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View itemView = convertView;
        // Inflates a row and caches its child views in a ViewHolder tag only when no recycled view
        // is offered. Reused rows read the holder back from the tag, so the title, icon and click
        // listener are rebound on every call.
        if (convertView == null) {
          holder = new ViewHolder();
          itemView = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_add_device, parent, false);
          holder.icon = itemView.findViewById(R.id.iv_add_device_item);
          holder.title = itemView.findViewById(R.id.tv_add_device_item);
          holder.card = itemView.findViewById(R.id.card_add_device_item);
          itemView.setTag(holder);
        } else {
          holder = (ViewHolder) itemView.getTag();
        }
        holder.title.setText(deviceTypes[position]);
        if (position == 1) {
          holder.icon.setBackgroundResource(R.drawable.ic_add_device_ticwatch);
        } else if (position == 9) {
          holder.icon.setBackgroundResource(R.drawable.ic_add_device_plug);
        } else if (position == 10) {
          holder.icon.setBackgroundResource(R.drawable.ic_add_device_ticband);
        } else if (position == 5) {
          holder.icon.setBackgroundResource(R.drawable.ic_add_device_ticpod);
        } else if (position == 6 || position==7 ) {
          holder.icon.setBackgroundResource(R.drawable.ic_add_device_ticpod_2gen);
        } else if (position == 8) {
          holder.icon.setBackgroundResource(R.drawable.ic_add_device_tickids);
        } else if (position == 4) {
          holder.icon.setBackgroundResource(R.drawable.ic_add_device_ticpod_2gen);
        } else if (position == 2) {
          holder.icon.setBackgroundResource(R.drawable.ic_add_device_tic_gtx);
        }else if (position == 3) {
          holder.icon.setBackgroundResource(R.drawable.ic_add_device_tic_gth);
        } else if (position == 11) {
          holder.icon.setBackgroundResource(R.drawable.icon_ticpod_plus);
        } else if (position == 13) {
          holder.icon.setBackgroundResource(R.drawable.icon_ticpod_anc);
        } else if (position == 12) {
          holder.icon.setBackgroundResource(R.drawable.icon_ticrecorder);
        }else if (position == 0) {
          holder.icon.setBackgroundResource(R.drawable.ic_product_main_ticcare);
        }

        // The listener is re-attached on every bind, so a recycled card captures its current
        // position rather than the position it was first built for.
        holder.card.setOnClickListener(view -> handleItemClick(position, view));

        return itemView;
      }
    });
    // Adds a 5dp spacer above the first row and below the last.
    deviceList.addHeaderView(createSpacerView());
    deviceList.addFooterView(createSpacerView());
  }

  public final void scanGthCode() {
    // Both scan entries open the same QR scanner and differ only in the type string passed to it.
    ScanQrActivity.start(this, "ticlite_gth");
  }

  public final void scanTicliteCode() {
    ScanQrActivity.start(this, "ticlite");
  }

  public final void openTicKidsAdd() {
    // Resolved by action string alone, so some installed component must handle that action for the
    // launch to succeed. FLAG_ACTIVITY_NEW_TASK lets the target run in its own task.
    Intent intent = new Intent("com.torsazo.tickids.ACTION_ADD");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  public final void openPlugPair() {
    Intent intent = new Intent(this, PairPlugActivity.class);
    startActivity(intent);
  }

  public final void openCsr2GenPair(int mode) {
    // mode is passed through unchanged. handleItemClick supplies 4, 5 or 6 depending on the tapped
    // row.
    Csr2GenPairActivity.start(this,mode);
  }

  public final void openPairGuide() {
    // Opens the watch pairing guide through VmPageHelper instead of building an intent here.
    VmPageHelper.open(this);
  }

  /**
   * Stored on each row view through setTag so that getView can skip repeated findViewById lookups.
   */
  public static class ViewHolder {
    public ImageView icon;
    public TextView title;
    public CardView card;
  }
}
