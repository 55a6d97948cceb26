/*
 * Binds a list of WifiItem records to the rows of an Android list. The mode fixed at construction
 * picks how names are decoded and which signal thresholds apply. getView reuses recycled rows
 * through a ViewHolder kept in the view tag, then fills in the name, the signal icon and, in mode
 * 1, the lock icon.
 */
package app.core;

import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;

import java.util.ArrayList;

/**
 * Mode 0: plain SSIDs with signal level in dBm.
 * Mode 1: Base64-encoded SSIDs with signal strength as a percentage.
 */
public class WifiListAdapter extends BaseAdapter {

    public final ArrayList<WifiItem> items;
    public final int mode;

    public WifiListAdapter(ArrayList<WifiItem> list, int mode) {
      // The caller's list is kept by reference, so edits to it show up after notifyDataSetChanged.
      items = list;
      this.mode = mode;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Ids are positions, so they shift when items are inserted or removed.
      return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
      ViewHolder viewHolder;
      if (view == null) {
        viewHolder = new ViewHolder();
        // attachToRoot is false because the list view attaches the returned row itself.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_plug_list, viewGroup, false);
        viewHolder.nameText = (TextView) view.findViewById(R.id.tv_wifi_name);
        viewHolder.encryptIcon = (ImageView) view.findViewById(R.id.iv_wifi_encrypt);
        viewHolder.signalIcon = (ImageView) view.findViewById(R.id.iv_wifi_signal);
        view.setTag(viewHolder);
      } else {
        // A recycled row already carries its holder, so the findViewById lookups run once per row
        // view.
        viewHolder = (ViewHolder) view.getTag();
      }
      WifiItem item = items.get(position);
      switch (mode) {
        case 0:
          viewHolder.nameText.setText(item.ssid);
          // For example, -75 dBm gives signal_1, -60 gives signal_2, and -55 or above gives
          // signal_3.
          if (item.level < -70) {
            viewHolder.signalIcon.setBackgroundResource(R.drawable.ic_wifi_signal_1);
          } else if (item.level < -55) {
            viewHolder.signalIcon.setBackgroundResource(R.drawable.ic_wifi_signal_2);
          } else {
            viewHolder.signalIcon.setBackgroundResource(R.drawable.ic_wifi_signal_3);
          }
          break;
        case 1:
          // Flag 0 is Base64.DEFAULT, and the decoded bytes become text in the platform default
          // charset.
          viewHolder.nameText.setText(new String(Base64.decode(item.ssid, 0)));
          // Any nonzero encryption or cipher value marks the network as secured.
          if (item.encryption != 0 || item.cipher != 0) {
            viewHolder.encryptIcon.setVisibility(View.VISIBLE);
          } else {
            viewHolder.encryptIcon.setVisibility(View.GONE);
          }

          // For example, 59 gives signal_1, 60 to 79 give signal_2, and 80 or above gives
          // signal_3.
          if (item.signal < 60) {
            viewHolder.signalIcon.setBackgroundResource(R.drawable.ic_wifi_signal_1);
          } else if (item.signal < 80) {
            viewHolder.signalIcon.setBackgroundResource(R.drawable.ic_wifi_signal_2);
          } else {
            viewHolder.signalIcon.setBackgroundResource(R.drawable.ic_wifi_signal_3);
          }
          break;
        // Any other mode leaves the row's views as they were inflated or recycled.
        default:
          break;
      }
      return view;
    }

    public static class ViewHolder {

      public TextView nameText;
      public ImageView encryptIcon;
      public ImageView signalIcon;

      public ViewHolder() {
      }
    }
  }
