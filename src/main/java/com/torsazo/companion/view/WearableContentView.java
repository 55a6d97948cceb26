/*
 * Inflates a container and a "more" button, then fills the container with one IconTextView per
 * ActionItem. When limiting is on and there are more than six items, only the first six are shown
 * and the more button appears. The full list is kept in items, and the more button reports a click
 * only while that list exceeds six.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.core.ActionItem;
import app.core.IconTextView;
import app.core.IdRes;
import app.core.LayoutIds2;

public class WearableContentView extends FrameLayout {
  /**
   * Holds every item last passed to setContentData, even when fewer are displayed.
   */
  public ArrayList<ActionItem> items = new ArrayList<>();
  public LinearLayout itemContainer;
  public View moreButton;
  public OnClickListener moreClickListener;
  public boolean limitDataLength = true;

  public WearableContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void onMoreClicked(View v) {
    // Clicks are ignored unless more than six items are stored.
    if (items.size() > 6) {
      if (moreClickListener != null) {
        moreClickListener.onClick(moreButton);
      }
    }
  }

  public final void initView(View view) {
    itemContainer = (LinearLayout) view.findViewById(IdRes.content_container);
    moreButton = view.findViewById(IdRes.more_button);
    moreButton.setOnClickListener((v) -> onMoreClicked(v));
  }

  /**
   * Searches from the window's root view rather than this view. The result is null if no such id
   * exists there.
   */
  public TextView getControlCenterTv() {
    return (TextView) getRootView().findViewById(IdRes.control_center_tv);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View view = inflater.inflate(LayoutIds2.wearable_content_view, this, true);
    initView(view);
  }

  public void setContentData(List<ActionItem> items) {
    // A null or empty list is ignored, so the previously shown items stay.
    if (items == null || items.isEmpty()) {
      return;
    }
    this.items.clear();
    this.items.addAll(items);
    itemContainer.removeAllViews();
    // Nine items with limiting on show the first six and the more button. With limiting off, all
    // nine are shown. Only the local reference is narrowed; this.items keeps all nine.
    if (items.size() > 6 && limitDataLength) {
      items = items.subList(0, 6);
      moreButton.setVisibility(VISIBLE);
    } else {
      moreButton.setVisibility(GONE);
    }
    if (items.size() > 0) {
      for (int i = 0; i < items.size(); i++) {
        ActionItem item = items.get(i);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        IconTextView view;
        view = new IconTextView(getContext());
        view.bind(item);
        itemContainer.addView(view, lp);
      }
    }
  }

  public void setLimitDataLength(boolean limitDataLength) {
    this.limitDataLength = limitDataLength;
  }

  public void setMoreClickListener(OnClickListener moreClickListener) {
    this.moreClickListener = moreClickListener;
  }
}
