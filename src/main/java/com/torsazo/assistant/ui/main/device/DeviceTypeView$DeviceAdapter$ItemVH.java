/*
 * A RecyclerView view holder that only hands its item view to the base class and keeps no fields.
 */
package com.torsazo.assistant.ui.main.device;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class DeviceTypeView$DeviceAdapter$ItemVH extends RecyclerView.ViewHolder {
    protected DeviceTypeView$DeviceAdapter$ItemVH(View itemView) {
        super(itemView);
    }
}
