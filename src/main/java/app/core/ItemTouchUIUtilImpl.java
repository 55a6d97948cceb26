/*
 * Draws RecyclerView items while they are dragged or swiped. onDraw moves the view by dX and dY.
 * On the first active frame it also lifts the view one unit above the highest sibling elevation
 * and saves the old elevation in a view tag. clearView restores that elevation, clears the tag and
 * resets the translation. The tag also marks that the lift has already happened.
 */
package app.core;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchUIUtilImpl implements androidx.recyclerview.widget.ItemTouchUIUtil {

  public static final androidx.recyclerview.widget.ItemTouchUIUtil INSTANCE = new ItemTouchUIUtilImpl();

  @Override
  public void clearView(View view) {
    final int tag = LayoutResIds.layoutResId;
    final Object origElevation = view.getTag(tag);
    // A missing or non-Float tag leaves the elevation untouched.
    if (origElevation instanceof Float) {
      androidx.core.view.ViewCompat.setElevation(view, (Float) origElevation);
    }
    view.setTag(tag, null);
    view.setTranslationX(0f);
    view.setTranslationY(0f);
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
  }

  @Override
  public void onSelected(View view) {

  }

  @Override
  public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    final int tag = LayoutResIds.layoutResId;
    if (isCurrentlyActive) {
      Object originalElevation = view.getTag(tag);
      // A null tag means the view has not been lifted yet, so the lift happens only once per
      // gesture. For example, siblings at elevations 2 and 4 give the dragged view 5.
      if (originalElevation == null) {
        originalElevation = androidx.core.view.ViewCompat.getElevation(view);
        final float newElevation = 1f + getMaxElevation(recyclerView, view);
        androidx.core.view.ViewCompat.setElevation(view, newElevation);
        view.setTag(tag, originalElevation);
      }
    }
    view.setTranslationX(dX);
    view.setTranslationY(dY);
  }

  public static float getMaxElevation(RecyclerView recyclerView, View itemView) {
    final int childCount = recyclerView.getChildCount();
    float max = 0;
    for (int i = 0; i < childCount; i++) {
      final View child = recyclerView.getChildAt(i);
      // The dragged view itself is skipped so that its raised elevation does not feed back into
      // the maximum.
      if (child == itemView) {
        continue;
      }
      final float elevation = androidx.core.view.ViewCompat.getElevation(child);
      if (elevation > max) {
        max = elevation;
      }
    }
    return max;
  }
}
