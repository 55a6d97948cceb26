/*
 * Shows device nodes in a pager and a status area for the node on the current page. setDeviceNodes
 * and updateDeviceNode change the adapter's data, notify it, and then call updateStatus.
 * updateStatus decides the status area's visibility and click action from the current node's
 * connection state and the shouldShowDisconnectedView flag. initView runs from onFinishInflate and
 * creates the adapter, so the other methods rely on inflation having happened.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import app.core.DeviceNode;
import app.core.IdRes;
import app.core.LayoutIds2;
import app.core.Logger2;
import app.core.PageItemAdapter;

public class WearableDeviceView extends FrameLayout {
  public ViewPager viewPager;
  public TextView statusText;
  public PageItemAdapter adapter;
  public View deviceInfoContainer;
  /**
   * When false, the status area is never made visible by updateStatus, though it can still be
   * hidden.
   */
  public boolean shouldShowDisconnectedView = true;
  public ViewPager.OnPageChangeListener pageChangeListener;

  public WearableDeviceView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final void initView(View view) {
    Logger2.debug("WearableDeviceView", "initView");
    viewPager = (ViewPager) view.findViewById(IdRes.device_pager);
    deviceInfoContainer = view.findViewById(IdRes.device_info_container);
    statusText = (TextView) deviceInfoContainer.findViewById(IdRes.device_status);
    adapter = new PageItemAdapter();
    viewPager.setAdapter(adapter);
    viewPager.setOffscreenPageLimit(3);
  }

  public void removePageListener() {
    if (viewPager != null && pageChangeListener != null) {
      viewPager.removeOnPageChangeListener(pageChangeListener);
    }
  }

  /**
   * State 3 with the flag set shows the area and makes a tap call connectDevice. A non-empty
   * status with any state other than 1 shows the area only if the flag is set, and otherwise
   * leaves visibility as it was. Every other case hides the area. The text changes only for a
   * non-empty status, so an empty one keeps the old text.
   */
  public void updateStatus() {
    if (adapter != null) {
        Logger2.debug("WearableDeviceView", "index is: " + viewPager.getCurrentItem());
        final DeviceNode node = adapter.getItem(viewPager.getCurrentItem());
        if (node != null) {
            Logger2.debug("WearableDeviceView",
                    "deviceData connetion status is: " + node.getConnectionState());
            final String status = node.getStatusText();
            if (node.getConnectionState() == 3
                    && shouldShowDisconnectedView) {
                deviceInfoContainer.setVisibility(VISIBLE);
                deviceInfoContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        node.connectDevice();
                    }
                });
            } else if (!TextUtils.isEmpty(status)
                    && 1 != node.getConnectionState()) {
                if (shouldShowDisconnectedView) {
                    deviceInfoContainer.setVisibility(VISIBLE);
                }
            } else {
                deviceInfoContainer.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(status)) {
                statusText.setText(status);
            }
        }
    }
  }

  /**
   * Empties the adapter's current list and puts only this node in it, so three nodes become one.
   * Nothing happens if the list is absent or already empty.
   */
  public void updateDeviceNode(DeviceNode node) {
    if(node == null) {
      return;
    }
    List<DeviceNode> nodes = getDeviceNodes();
    if(nodes == null || nodes.isEmpty()) {
      return;
    }
    nodes.clear();
    nodes.add(node);
    adapter.notifyDataSetChanged();
    Logger2.debug("WearableDeviceView", "update device data: updateNode()");
    updateStatus();
  }

  public DeviceNode getCurrentDeviceNode() {
    if (adapter != null) {
      Logger2.debug("WearableDeviceView", "index is: " + viewPager.getCurrentItem());
      return adapter.getItem(viewPager.getCurrentItem());
    }
    return null;
  }

  public List<DeviceNode> getDeviceNodes() {
    return adapter != null ? adapter.getItems() : null;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View view = inflater.inflate(LayoutIds2.wearable_device_view, this, true);
    initView(view);
  }

  /**
   * A null or empty list is ignored, so the adapter keeps its previous nodes.
   */
  public void setDeviceNodes(List<DeviceNode> deviceNodes) {
    if (deviceNodes == null || deviceNodes.isEmpty()) {
      return;
    }
    adapter.setItems(deviceNodes);
    adapter.notifyDataSetChanged();
    Logger2.debug("WearableDeviceView", "update device data: setDeviceNodes()");
    updateStatus();
  }

  /**
   * Only the latest listener is stored. removePageListener detaches just that one, while any added
   * earlier stay attached to the pager.
   */
  public void setOnDeviceCardChangeListener(ViewPager.OnPageChangeListener listener) {
    pageChangeListener = listener;
    viewPager.addOnPageChangeListener(listener);
  }

  public void setShouldShowDisconnectedView(boolean shouldShowDisconnectedView) {
    this.shouldShowDisconnectedView = shouldShowDisconnectedView;
  }
}
