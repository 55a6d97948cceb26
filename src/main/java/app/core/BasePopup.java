/*
 * Shows a content view in a PopupWindow at a point the subclass computes from an anchor. show
 * measures the content within the screen size read at construction, sizes the window to that
 * measurement, then asks calculatePosition for the point. setContentView must come before show,
 * since show reads the root view's layout params. A dismissal runs onDismiss first, then any
 * listener given to setOnDismissListener.
 */
package app.core;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of popups placed by their subclass beside an anchor: holds the PopupWindow, the screen
 * size and the measured popup size, and shows the content at calculatePosition's point.
 */
public abstract class BasePopup {

    public final Context context;
    public final PopupWindow popupWindow;
    public final Point screenSize = new Point();
    public int popupWidth;
    public int popupHeight;
    private View rootView;
    private PopupWindow.OnDismissListener dismissListener;

    public BasePopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        // Colour 0 is fully transparent, so only the content is seen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            onDismiss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screenSize);
    }

    /**
     * Returns the top-left point passed to showAtLocation; popupWidth and popupHeight are already
     * measured when this runs.
     */
    public abstract Point calculatePosition(View contentView, View anchor);

    public void onDismiss() {
    }

    public void setContentView(View contentView) {
        rootView = contentView;
        popupWindow.setContentView(contentView);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    /** Measures the content, places it with calculatePosition and shows it over the anchor's window. */
    public void show(View anchor) {
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // A positive layout width caps the measure; MATCH_PARENT (-1), WRAP_CONTENT (-2) or no
        // params fall back to the screen width, e.g. 300 caps at 300 px.
        int width = params != null && params.width > 0 ? params.width : screenSize.x;
        // AT_MOST lets the content measure smaller than either cap but never larger.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenSize.y, View.MeasureSpec.AT_MOST));
        popupWidth = rootView.getMeasuredWidth();
        popupHeight = rootView.getMeasuredHeight();
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);
        Point position = calculatePosition(rootView, anchor);
        // NO_GRAVITY makes the point an absolute offset rather than one relative to an edge.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, position.x, position.y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
