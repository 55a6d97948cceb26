/*
 * Declares four bar-visibility constants; they carry no fields or behavior.
 */
package com.torsazo.companion.ticpod.core.statusbar;

public enum  BarHide {
    FLAG_HIDE_STATUS_BAR,

    FLAG_HIDE_NAVIGATION_BAR,

    FLAG_HIDE_BAR,

    FLAG_SHOW_BAR
}
