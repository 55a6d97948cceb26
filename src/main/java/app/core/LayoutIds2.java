/*
 * Gives twenty more layout ids a second name, each field set to the matching R.layout id of the
 * companion module; a removed or renamed layout makes its line fail to compile.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class LayoutIds2 {
    public static final int activity_health_info_complete = R.layout.activity_health_info_complete;
    public static final int activity_pii_alter = R.layout.activity_pii_alter;
    public static final int activity_watch_debug = R.layout.activity_watch_debug;
    public static final int birthday_picker_popup = R.layout.birthday_picker_popup;
    /**
     * Camel-case names drop the underscores of the file name, so connectionStatusView is
     * connection_status_view, while the snake-case names match their file exactly.
     */
    public static final int connectionStatusView = R.layout.connection_status_view;
    public static final int connectionToastView = R.layout.connection_toast_view;
    /**
     * deviceWatchCard is a different layout from mcuDeviceWatchCard in LayoutIds, though the names
     * are close; choose by the R field.
     */
    public static final int deviceWatchCard = R.layout.device_watch_card;
    public static final int deviceWearOsCard = R.layout.device_wear_os_card;
    public static final int dialogBindWechat = R.layout.dialog_bind_wechat;
    public static final int fragmentHealthInfo = R.layout.fragment_health_info;
    public static final int fragment_weight_picker = R.layout.fragment_weight_picker;
    public static final int heightPicker = R.layout.height_picker;
    public static final int icon_text_view = R.layout.icon_text_view;
    public static final int itemWechatDevice = R.layout.item_wechat_device;
    public static final int item_pii_text = R.layout.item_pii_text;
    public static final int item_view = R.layout.item_view;
    public static final int wear_health_view = R.layout.wear_health_view;
    public static final int wearable_banner_view = R.layout.wearable_banner_view;
    public static final int wearable_content_view = R.layout.wearable_content_view;
    public static final int wearable_device_view = R.layout.wearable_device_view;
}
