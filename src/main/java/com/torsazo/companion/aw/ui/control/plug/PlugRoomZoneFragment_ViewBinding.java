/*
 * Stores the room and zone list's RecyclerView from the source view into the fragment, throwing
 * when the id is absent or not a RecyclerView. unbind nulls it again and throws if called a second
 * time.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugRoomZoneFragment_ViewBinding implements Unbinder {
  public PlugRoomZoneFragment target;

  public PlugRoomZoneFragment_ViewBinding(PlugRoomZoneFragment target, View source) {
    this.target = target;

    target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_room,
        "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlugRoomZoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
