/*
 * A PopupWindow subclass that adds no fields or behaviour of its own.
 */
package com.torsazo.assistant.ui.main.device;

import android.widget.PopupWindow;

public class DeviceCardPopupWindow extends PopupWindow {
}
