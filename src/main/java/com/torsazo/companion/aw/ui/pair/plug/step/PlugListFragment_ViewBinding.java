/*
 * Binds PlugListFragment's single ListView by id and fails at construction if it is missing or not
 * a ListView. unbind clears the fragment reference and then the ListView, and a second call throws
 * IllegalStateException.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugListFragment_ViewBinding implements Unbinder {

  public PlugListFragment target;

  public PlugListFragment_ViewBinding(PlugListFragment target, View source) {
    this.target = target;

    target.mListView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list_add_plug,
        "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    PlugListFragment planetTarget = target;
    if (planetTarget == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    planetTarget.mListView = null;
  }
}
