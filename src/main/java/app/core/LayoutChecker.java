/*
 * Inspects the children currently attached to a LinearLayoutManager. isContiguous decides whether
 * they form one gap-free run along the layout axis, and hasTransitioningChildren decides whether
 * any child or descendant has a LayoutTransition in progress. canUseFastPath combines the two
 * checks. The static zero-margin DEFAULT_PARAMS stands in for children whose layout params carry
 * no margins, so the margin arithmetic treats them as zero.
 */
package app.core;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Arrays;
import java.util.Comparator;

public final class LayoutChecker {
    public static final ViewGroup.MarginLayoutParams DEFAULT_PARAMS;

    static {
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        DEFAULT_PARAMS = marginLayoutParams;
        marginLayoutParams.setMargins(0, 0, 0, 0);
    }

    public LinearLayoutManager layoutManager;

    public LayoutChecker(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Depth-first search that stops at the first ViewGroup whose LayoutTransition reports
     * isChangingLayout; a plain View, or a group without a transition anywhere below it, yields
     * false.
     */
    public static boolean hasTransitioningChild(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            LayoutTransition transition = group.getLayoutTransition();
            if (transition != null) {
                if (transition.isChangingLayout()) {
                    return true;
                }
            }

            int childCount = group.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                if (hasTransitioningChild(group.getChildAt(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    public final boolean isContiguous() {
        int childCount = layoutManager.getChildCount();
        // No attached children counts as contiguous.
        if (childCount == 0) {
            return true;
        }
        boolean horizontal = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        // Each row holds the [start, end] of one child along the layout axis, widened by its
        // margins.
        int[][] positions = new int[childCount][2];

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            if (child == null) {
                throw new IllegalStateException("null view contained in the view hierarchy");
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams = params instanceof ViewGroup.MarginLayoutParams
                    ? (ViewGroup.MarginLayoutParams) params : DEFAULT_PARAMS;
            // Example: a vertical child with top 100, bottom 200 and margins of 8 on both sides
            // becomes [92, 208].
            positions[i][0] = horizontal ? child.getLeft() - marginLayoutParams.leftMargin :
                    child.getTop() - marginLayoutParams.topMargin;
            positions[i][1] = horizontal ? child.getRight() + marginLayoutParams.rightMargin :
                    child.getBottom() + marginLayoutParams.bottomMargin;
        }
        // Sorted by start position, because child index order need not match on-screen order.
        Arrays.sort(positions, new Comparator<int[]>() {
            @Override
            public int compare(int[] o1, int[] o2) {
                return o1[0] - o2[0];
            }
        });
        // Each end must equal the next start exactly: [0,100] followed by [100,250] passes, while
        // [0,100] followed by [101,250] fails.
        for (int i = 1; i < childCount; i++) {
            // check for abutment of starting/ending positions of adjacent views
            if (positions[i - 1][1] != positions[i][0]) {
                return false;
            }
        }
        // totalSpace is the extent of the first sorted child, not of the parent. With a first row
        // of [0,100], the run passes only if the last end is at least 100; a first start of 5
        // fails, and a negative start passes this test.
        int totalSpace = positions[0][1] - positions[0][0];
        // the first view must start at the edge and all views must span at least its size
        if (positions[0][0] > 0 || positions[childCount - 1][1] < totalSpace) {
            return false;
        }
        return true;
    }

    public final boolean hasTransitioningChildren() {
        int len = layoutManager.getChildCount();

        for (int i = 0; i < len; ++i) {
            if (hasTransitioningChild(layoutManager.getChildAt(i))) {
                return true;
            }
        }

        return false;
    }

    public boolean canUseFastPath() {
        // Returns false whenever more than one child forms a contiguous run; otherwise the result
        // is whether any child has a running layout transition.
        if (isContiguous() && layoutManager.getChildCount() > 1) {
            return false;
        }
        return hasTransitioningChildren();
    }
}
