/*
 * Renders one device's latest location as a panel card. bindHolder looks up the stored Point for
 * the device's kidsId and fills a title, a combined status line and the address. It also wires a
 * navigation tap that logs an analytics event and opens a third-party map at the point's
 * coordinates. createHolder inflates the panel layout into a ViewHolder that caches its four
 * views. The two measure methods inflate the panel or its fake-title layout with no parent and
 * report their natural heights.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.map.Point;

import java.util.List;

/**
 * 位置面板适配器
 * 用于展示位置信息与导航操作
 */
 public class LocationPanelAdapter extends PanelCard {

    public LocationPanelAdapter(Context context, DeviceInfo info) {
        super(context, info);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, List payloads) {
        // Binding is skipped silently when the context, device info or stored location is missing,
        // or when the holder is not this class's ViewHolder; a recycled holder then keeps the text
        // it showed before.
        if (context != null) {
            if (deviceInfo != null) {
                Point point = DeviceListProvider.getInstance(context).getLocation(deviceInfo.kidsId);
                if (point != null) {
                    if (holder instanceof ViewHolder) {
                        final ViewHolder locationHolder = (ViewHolder) holder;
                        
                        String pointType = Point.describeType(context, point);
                        String indoorState = "";
                        // A value of 1 selects the INDOOR string and 0 the OUTDOOR string; any
                        // other value leaves the prefix empty.
                        if (point.userIndoorState == 1) {
                            indoorState = context.getString(StringIds2.INDOOR);
                        } else if (point.userIndoorState == 0) {
                            indoorState = context.getString(StringIds2.OUTDOOR);
                        }
                        
                        String accuracyDesc = "";
                        // Accuracy is cast to int, which truncates it, so 12.8 shows as 12; zero
                        // or negative accuracy adds nothing.
                        if (point.accuracy > (float)0) {
                            accuracyDesc = context.getString(StringIds2.ACCURACY_FORMAT, new Object[]{Integer.valueOf((int) point.accuracy)});
                        }
                        
                        String floorDesc = "";
                        if (point.floor != null) {
                            floorDesc = " " + context.getString(StringIds2.FLOOR) + point.floor;
                        }
                        
                        // The first POI name, when the list has any, replaces the location
                        // description as the title.
                        String titleText = point.locationDescribe;
                        if (point.poiList != null && point.poiList.size() > 0) {
                            titleText = point.poiList.get(0);
                        }
                        
                        locationHolder.titleView.setText(titleText);
                        // The indoor prefix, point type and floor text are joined with no
                        // separator, and accuracy follows after one space, so a missing accuracy
                        // leaves a trailing space.
                        String content = String.format("%s%s%s %s", indoorState, pointType, floorDesc, accuracyDesc);
                        locationHolder.contentView.setText(content);
                        locationHolder.addressView.setText(point.address);
                        // Each bind replaces the previous listener, and the new one captures this
                        // bind's point, so a tap navigates to the location shown by the most
                        // recent bind.
                        locationHolder.navigationView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Analytics4.getInstance().onEvent("tickids", "navigation", "tickids", null);
                                ThirdPartyMapUtils.navigateToPoint(LocationPanelAdapter.this.context, point.lat, point.lng);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public PanelHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        return new ViewHolder(layoutInflater.inflate(LayoutIds3.PANEL_LOCATION, viewGroup, false));
    }

    /**
     * The layout is inflated fresh on every call, so each measurement costs a full inflation
     * before the height is logged and returned.
     */
    public int measureFakeTitleHeight() {
        View view = LayoutInflater.from(this.context)
                .inflate(LayoutIds3.PANEL_LOCATION_FAKE_TITLE, null, false);
        // The large AT_MOST height lets the view take its natural height.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
        int measuredHeight = view.getMeasuredHeight();
        Logger2.log("PanelLocationTemplate", "measureFakeTitleHeight ==> measuredHeight=" + measuredHeight);
        return measuredHeight;
    }

    public int measureHeight() {
        View view = LayoutInflater.from(this.context)
                .inflate(LayoutIds3.PANEL_LOCATION, null, false);
        // A width spec of 0 equals MeasureSpec.UNSPECIFIED, so this height is measured under the
        // same constraints as measureFakeTitleHeight.
        view.measure(0, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
        int measuredHeight = view.getMeasuredHeight();
        Logger2.log("PanelLocationTemplate", "measureHeight ==> measuredHeight=" + measuredHeight);
        return measuredHeight;
    }

    /**
     * 位置面板视图持有者
     */
    public static class ViewHolder extends PanelHolder {
        public TextView addressView;
        public TextView contentView;
        public View navigationView;
        public TextView titleView;

        /**
         * The four views are looked up once here so bindHolder can set them without repeated
         * lookups; a layout missing one of these ids leaves that field null.
         */
        public ViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(ResourceIds5.TITLE);
            this.contentView = view.findViewById(ResourceIds5.CONTENT);
            this.addressView = view.findViewById(ResourceIds5.ADDRESS);
            this.navigationView = view.findViewById(ResourceIds5.NAVIGATION);
        }
    }
}
