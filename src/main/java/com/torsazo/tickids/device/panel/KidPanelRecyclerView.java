/*
 * A RecyclerView that only declares the two-argument constructor used for XML inflation.
 */
package com.torsazo.tickids.device.panel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class KidPanelRecyclerView extends RecyclerView {
  public KidPanelRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
