/*
 * Pads the activity's content view so it stays clear of the soft keyboard. The constructor records
 * the content frame's first child and its original padding, falling back to the frame itself, and
 * reads the status and navigation bar heights. enable sets the soft input mode and registers for
 * global layout events once, and disable unregisters. Whenever the obscured height changes,
 * onGlobalLayout recomputes the bottom padding from the WindowHelper parameters, and resetPadding
 * restores the original or helper padding only while listening.
 */
package app.core;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

public class SoftInputPadding implements ViewTreeObserver.OnGlobalLayoutListener {
    public WindowHelper helper;
    public Activity activity;
    public Window window;
    public View decorView;
    /**
     * Null when the content frame has no child; padding then falls back to WindowHelper's values,
     * applied to the frame.
     */
    public View contentChild;
    public View paddedView;

    public int lastHeight;
    /**
     * Stops the listener from being added twice, or removed when it was never added.
     */
    public boolean listening;

    public int originLeft = 0;
    public int originTop = 0;
    public int originRight = 0;
    public int originBottom = 0;

    public final int statusBarHeight;
    public final int navigationBarHeight;

    public SoftInputPadding(WindowHelper helper, Activity activity, Window window) {
        this.helper = helper;
        this.activity = activity;
        this.window = window;

        this.decorView = window.getDecorView();
        FrameLayout container = decorView.findViewById(Window.ID_ANDROID_CONTENT);
        contentChild = container.getChildAt(0);
        if (contentChild != null) {
            originLeft = contentChild.getPaddingLeft();
            originTop = contentChild.getPaddingTop();
            originRight = contentChild.getPaddingRight();
            originBottom = contentChild.getPaddingBottom();
        }

        paddedView = (contentChild != null) ? contentChild : container;

        ScreenMetrics metrics = new ScreenMetrics(this.activity);
        navigationBarHeight = metrics.getNavigationBarHeight();
        statusBarHeight = metrics.getStatusBarHeight();
    }

    public void disable() {
        if (listening) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            listening = false;
        }
    }

    public void resetPadding() {
        if (listening) {
            if (contentChild != null) {
                paddedView.setPadding(originLeft, originTop, originRight, originBottom);
            } else {
                paddedView.setPadding(helper.getPaddingLeft(), helper.getPaddingTop(),
                        helper.getPaddingRight(), helper.getPaddingBottom());
            }
        }
    }

    public void enable(int softInputMode) {
        window.setSoftInputMode(softInputMode);
        if (!listening) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            listening = true;
        }
    }

    @Override
    public void onGlobalLayout() {

        // Does nothing until helper parameters exist with keyboardEnabled set.
        if (helper == null || helper.getParams() == null || !helper.getParams().keyboardEnabled) {
            return;
        }

        int availableHeight = WindowHelper.getAvailableHeight(activity);

        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // The part of paddedView below the visible frame's bottom. For example, a view 2000 tall
        // with the frame ending at 1200 gives 800.
        int inputHeight = (paddedView.getHeight() - rect.bottom);

        // lastHeight starts at 0, so a layout with nothing hidden changes no padding, and repeated
        // equal heights are skipped.
        if (inputHeight != lastHeight) {
            lastHeight = inputHeight;
            View contentView = window.getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
            if (!WindowHelper.shouldSkipPadding(contentView)) {
                if (contentChild != null) {
                    if (helper.getParams().addBarsHeight) {
                        // With both flags set, the navigation bar height is added twice. For
                        // example, 800 + 60 + 120 + 120 = 1100.
                        inputHeight += statusBarHeight + navigationBarHeight;
                    }
                    if (helper.getParams().addNavigationBarHeight) {
                        inputHeight += navigationBarHeight;
                    }
                    int paddingBottom = 0;
                    // Padding is applied only when the adjusted height exceeds the available
                    // height; otherwise the bottom padding becomes 0 rather than the original
                    // bottom.
                    if (inputHeight > availableHeight) {
                        paddingBottom = inputHeight + originBottom;
                    }

                    paddedView.setPadding(originLeft, originTop, originRight, paddingBottom);
                } else {
                    int defaultBottom = helper.getPaddingBottom();
                    // This holds only when inputHeight is more than twice availableHeight, and the
                    // sum then equals inputHeight. For example, with 1000 available, an input of
                    // 2500 pads 2500, while 1500 keeps the helper's bottom padding.
                    if (inputHeight - availableHeight > availableHeight) {
                        defaultBottom = availableHeight + (inputHeight - availableHeight);
                    }

                    paddedView.setPadding(
                            helper.getPaddingLeft(), helper.getPaddingTop(), helper.getPaddingRight(), defaultBottom);
                }
            }
        }
    }
}
