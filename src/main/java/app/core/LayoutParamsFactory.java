/*
 * Chooses default layout params for a RecyclerView item so that it fills the scrolling list's
 * cross axis and wraps along the scroll axis. The choice comes from the orientation of the view's
 * layout manager. Any other parent or manager gets MATCH_PARENT width and WRAP_CONTENT height.
 */
package app.core;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LayoutParamsFactory {

    /**
     * Creates layout params for an item of the given RecyclerView, sized by the
     * orientation of its layout manager. Defaults to MATCH_PARENT x WRAP_CONTENT.
     *
     * @param view the RecyclerView that holds the item
     *
     * @return new layout params for the item
     */
    public static ViewGroup.LayoutParams createLayoutParams(ViewGroup view,
                                                            int itemWidth, int itemHeight) {
        ViewGroup.LayoutParams params = null;
        // A parent that is not a RecyclerView, or one with no layout manager, leaves manager null.
        // Neither branch then matches, and the default below is returned.
        RecyclerView recyclerView = view instanceof RecyclerView ?
                (RecyclerView) view : null;
        RecyclerView.LayoutManager manager = recyclerView != null ?
                recyclerView.getLayoutManager() : null;
        // GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
        if (manager instanceof LinearLayoutManager) {
            // Vertical lists fill the width and wrap the height. Horizontal lists do the reverse,
            // e.g. WRAP_CONTENT × MATCH_PARENT.
            params = ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL ?
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT) :
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            // Staggered grids follow the same rule: they match the cross axis and wrap the scroll
            // axis.
            if (((StaggeredGridLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL) {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            } else {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
            }
        }
        // This covers a null result from both branches, i.e. any other layout manager or none at
        // all.
        return params != null ? params : new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
