/*
 * Maps smart-device type strings to display names and drawable resource ids. Names come from a map
 * filled once, when the class loads, with only the outlet and light types, so getDeviceName
 * returns null for any other type. getDeviceIcon returns the grey icon and getIconRes the coloured
 * one, and both fall back to the plug icon for unlisted types.
 */
package app.core;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.base.App;

import java.util.HashMap;
import java.util.Map;

public class SmartDeviceUtils {
  public static Map<String, String> deviceNames = new HashMap<>();

  static {
    deviceNames.put("outlet", App.getContext().getString(R.string.tic_life_smart_plug));
    deviceNames.put("light", App.getContext().getString(R.string.tic_life_smart_light));
  }

  public static String getDeviceName(String deviceType) {
    return deviceNames.get(deviceType);
  }

  public static int getDeviceIcon(String deviceType) {
    // Switching on a null String throws NullPointerException, unlike getIconRes, which maps null
    // to outlet first.
    switch (deviceType) {
      case "air_conditioner":
        return R.drawable.ic_grid_air_conditioner_grey;
      case "camera":
        return R.drawable.ic_grid_camera_grey;
      case "coffee_machine":
        return R.drawable.ic_grid_coffee_machine_grey;
      case "computer":
        return R.drawable.ic_grid_computer_grey;
      case "fan":
        return R.drawable.ic_grid_fan_grey;
      case "floor_lamp":
        return R.drawable.ic_grid_floor_lamp_grey;
      case "heater":
        return R.drawable.ic_grid_heater_grey;
      case "humidifier":
        return R.drawable.ic_grid_humidifier_grey;
      case "light":
        return R.drawable.ic_grid_light_grey;
      case "router":
        return R.drawable.ic_grid_router_grey;
      case "table_lamp":
        return R.drawable.ic_grid_table_lamp_grey;
      case "toaster":
        return R.drawable.ic_grid_toaster_grey;
      case "tv":
        return R.drawable.ic_grid_tv_grey;
      // Outlet shares the default branch, so it and every unlisted type get the plug icon.
      case "outlet":
      default:
        return R.drawable.ic_grid_plug_grey;
    }
  }

  /**
   * The coloured icon of a display type, as the device's own screen shows it. Any unlisted type
   * gets the plug icon.
   */
  public static int getIconRes(String displayType) {
    // Null is replaced by outlet here, because switching on a null String would throw.
    switch (displayType == null ? "outlet" : displayType) {
      case "air_conditioner":
        return R.drawable.ic_grid_air_conditioner;
      case "camera":
        return R.drawable.ic_grid_camera;
      case "coffee_machine":
        return R.drawable.ic_grid_coffee_machine;
      case "computer":
        return R.drawable.ic_grid_computer;
      case "fan":
        return R.drawable.ic_grid_fan;
      case "floor_lamp":
        return R.drawable.ic_grid_floor_lamp;
      case "heater":
        return R.drawable.ic_grid_heater;
      case "humidifier":
        return R.drawable.ic_grid_humidifier;
      case "light":
        return R.drawable.ic_grid_light;
      case "router":
        return R.drawable.ic_grid_router;
      case "table_lamp":
        return R.drawable.ic_grid_table_lamp;
      case "toaster":
        return R.drawable.ic_grid_toaster;
      case "tv":
        return R.drawable.ic_grid_tv;
      case "outlet":
      default:
        return R.drawable.ic_grid_plug;
    }
  }
}
