/*
 * Holds an expandable view's expanded flag and component id hint, writes them to a Bundle on save
 * and reads them back on restore. After a restore that finds the view expanded, it asks an
 * enclosing CoordinatorLayout to update the views that depend on it, so their layout follows the
 * restored state.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Keeps and restores the expanded state of an {@link Expandable} view.
 */
public final class ExpandableHelper {

  public boolean expanded = false;
  public int expandedComponentIdHint = 0;
  public final View view;

  /**
   * The Expandable passed in must itself be a View; any other implementation fails this cast with
   * ClassCastException.
   */
  public ExpandableHelper(Expandable expandableBehavior) {
    view = (View) expandableBehavior;
  }

  public final void requestParentLayout() {
    ViewParent parent = view.getParent();
    // Any parent that is not a CoordinatorLayout gets no notification.
    if (parent instanceof CoordinatorLayout) {
      ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
    }
  }

  public int getExpandedComponentIdHint() {
    return expandedComponentIdHint;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void onRestoreInstanceState(Bundle bundle) {
    expanded = bundle.getBoolean("expanded", false);
    expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
    if (expanded) {
      requestParentLayout();
    }
  }

  public Bundle onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putBoolean("expanded", this.expanded);
    bundle.putInt("expandedComponentIdHint", this.expandedComponentIdHint);
    return bundle;
  }

  public void setExpandedComponentIdHint(int expandedComponentIdHint) {
    this.expandedComponentIdHint = expandedComponentIdHint;
  }

}
