/*
 * Stand-in for the Wear support library's WearableListView (android.support.wearable, not served
 * here). The code only looks for it among a page's views, so it is a plain RecyclerView.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class WearableListView extends RecyclerView {

    public WearableListView(Context context) {
        super(context);
    }

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
