/*
 * Bottom action bar for a list of recordings. It inflates its own buttons when XML inflation
 * finishes. It enables rename, delete and share according to how many items are selected. Each
 * button click becomes an integer code passed to the SelectedCallback. setSelectedCallback must be
 * called before any button is clicked, or onClick throws.
 */
package com.torsazo.watch.apps.recorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torsazo.companion.R;

import app.core.Logger2;

/**
 * Bottom bar with rename, delete and share actions for the selected recordings.
 */
public class RecorderBottomView extends FrameLayout implements View.OnClickListener {

  public SelectedCallback callback;

  public RecorderBottomView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    Context context = getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    // attachToRoot is true, so the layout's views become children of this FrameLayout and rootView
    // is this view itself.
    View rootView = inflater.inflate(R.layout.recorder_bottom_view, this, true);
    bindButtons(rootView);
  }

  public final void bindButtons(View rootView) {
    rootView.findViewById(R.id.record_rename).setOnClickListener(this);
    rootView.findViewById(R.id.record_delete).setOnClickListener(this);
    rootView.findViewById(R.id.record_share).setOnClickListener(this);
  }

  public void setSelectedCallback(SelectedCallback callback) {
    this.callback = callback;
  }

  public final void setDeleteEnabled(boolean enabled) {
    // getRootView searches from the top of the window hierarchy, not just this bar, so the first
    // view there with each id is the one toggled. The icon and its label always change together.
    getRootView().findViewById(R.id.record_delete).setEnabled(enabled);
    getRootView().findViewById(R.id.record_delete_text).setEnabled(enabled);
  }

  public final void setRenameEnabled(boolean enabled) {
    getRootView().findViewById(R.id.record_rename).setEnabled(enabled);
    getRootView().findViewById(R.id.record_rename_text).setEnabled(enabled);
  }

  public final void setShareEnabled(boolean enabled) {
    getRootView().findViewById(R.id.record_share).setEnabled(enabled);
    getRootView().findViewById(R.id.record_share_text).setEnabled(enabled);
  }

  /**
   * update current menu state by different selections.
   *
   * @param selectSum number of selected items. Possible values:
   *                  0, 1, and more than 1.
   */
  public void updateSelectionState(int selectSum) {
    Logger2.log("RecorderBottomView", "selectSum is: " + selectSum);
    // Example: 3 selected keeps delete and share on and turns rename off. A negative count changes
    // nothing.
    if (selectSum == 0) {
      setDeleteEnabled(false);
      setRenameEnabled(false);
      setShareEnabled(false);
    } else if (selectSum == 1) {
      setDeleteEnabled(true);
      setRenameEnabled(true);
      setShareEnabled(true);
    } else if (selectSum > 1) {
      setRenameEnabled(false);
      setDeleteEnabled(true);
      setShareEnabled(true);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (callback == null) {
      throw new IllegalStateException("the mCallback can not be null");
    }
    // Codes are 0 for rename, 1 for delete and 2 for share. Clicks from any other view send
    // nothing.
    if (R.id.record_delete == id) {
      callback.onOptionSelected(1);
    } else if (R.id.record_rename == id) {
      callback.onOptionSelected(0);
    } else if (R.id.record_share == id) {
      callback.onOptionSelected(2);
    }
  }

  /**
   * Callback for menu items' click events.
   */
  public static interface SelectedCallback {
    void onOptionSelected(int type);
  }
}
