/*
 * Adapts a plain view or another refresh widget to the RefreshWidget interface so it can serve as
 * a header or footer. Most callbacks are forwarded to wrappedComponent only when it exists and is
 * not this wrapper. When a footer wraps a header, or a header a footer, whose style is
 * MATCH_LAYOUT, the wrapped view is mirrored vertically, and onStateChanged maps states to the
 * side the wrapped widget expects. getSpinnerStyle works out the style from several sources and
 * caches it.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * Wrapper class
 */
public abstract class RefreshComponentWrapper extends RelativeLayout implements RefreshWidget {

    /**
     * The view reported by getView; when null the wrapper itself is the view.
     */
    public View wrappedView;
    /**
     * Cache for getSpinnerStyle; once set it is returned without further checks.
     */
    public SpinnerMode spinnerStyle;
    /**
     * May be null or this; each forward checks both, since forwarding to itself would recurse
     * without end.
     */
    public RefreshWidget wrappedComponent;

    public RefreshComponentWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RefreshComponentWrapper(View wrapperView) {
        // A view that already implements RefreshWidget is also used as the component, else only
        // the view is wrapped.
        this(wrapperView, wrapperView instanceof RefreshWidget ? (RefreshWidget) wrapperView : null);
    }

    public RefreshComponentWrapper(View wrappedView, RefreshWidget wrappedComponent) {
        super(wrappedView.getContext(), null, 0);
        this.wrappedView = wrappedView;
        this.wrappedComponent = wrappedComponent;
        if (this instanceof FooterWidget && wrappedComponent instanceof HeaderWidget && wrappedComponent.getSpinnerStyle() == SpinnerMode.MATCH_LAYOUT) {
            // setScaleY(-1) flips the wrapped view vertically.
            wrappedComponent.getView().setScaleY(-1);
        } else if (this instanceof HeaderWidget && wrappedComponent instanceof FooterWidget && wrappedComponent.getSpinnerStyle() == SpinnerMode.MATCH_LAYOUT) {
            wrappedComponent.getView().setScaleY(-1);
        }
    }

    @SuppressLint("RestrictedApi")
    public boolean setNoMoreData(boolean noMoreData) {
        // False when the component is not a footer, which includes null.
        return wrappedComponent instanceof FooterWidget && ((FooterWidget) wrappedComponent).setNoMoreData(noMoreData);
    }

    @Override
    public int onFinish(RefreshHost layout, boolean success) {
        // 0 is returned when there is nothing to forward to.
        return wrappedComponent == null || wrappedComponent == this ? 0 : wrappedComponent.onFinish(layout, success);
    }

    @Override
    public void onStartAnimator(RefreshHost layout, int height, int maxDragHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onStartAnimator(layout, height, maxDragHeight);
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return wrappedComponent != null && wrappedComponent != this && wrappedComponent.isSupportHorizontalDrag();
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            return true;
        }

        if (obj instanceof RefreshWidget) {
            // Equality is by identity of the reported view, so two wrappers around the same view
            // are equal.
            return getView() == ((RefreshWidget) obj).getView();
        }
        return false;
    }

    /**
     * 颜色主题
     */
    @Override
    public void setPrimaryColors(int... colors) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.setPrimaryColors(colors);
        }
    }

    @Override
    public View getView() {
        return wrappedView == null ? this : wrappedView;
    }

    @Override
    public SpinnerMode getSpinnerStyle() {
        // Resolution order: the cache, the component's style, a spinnerStyle in SmartRefreshLayout
        // layout params, the first scaling entry of SpinnerMode.VALUES when the view's height is 0
        // or MATCH_PARENT, and finally TRANSLATE. Every source except the component is cached.
        if (spinnerStyle != null) {
            return spinnerStyle;
        }
        if (wrappedComponent != null && wrappedComponent != this) {
            return wrappedComponent.getSpinnerStyle();
        }
        if (wrappedView != null) {
            ViewGroup.LayoutParams params = wrappedView.getLayoutParams();
            if (params instanceof SmartRefreshLayout.LayoutParams) {
                spinnerStyle = ((SmartRefreshLayout.LayoutParams) params).spinnerStyle;
                if (spinnerStyle != null) {
                    return spinnerStyle;
                }
            }
            if (params != null && (params.height == 0 || params.height == ViewGroup.LayoutParams.MATCH_PARENT)) {
                // Example: a wrapped view with height MATCH_PARENT and no style in its params gets
                // the first VALUES entry whose scale flag is set; if none has it, TRANSLATE.
                for (SpinnerMode style : SpinnerMode.VALUES) {
                    if (style.scale) {
                        spinnerStyle = style;
                        return style;
                    }
                }
            }
        }
        spinnerStyle = SpinnerMode.TRANSLATE;
        return SpinnerMode.TRANSLATE;
    }

    @Override
    public void onHeightChanged(RefreshHost layout,
                  int oldFooterHeight,
                  int newFooterHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onHeightChanged(layout, oldFooterHeight, newFooterHeight);
        }
    }

    @Override
    public void onMoving(float percent, int offset, int newFooterHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onMoving(percent, offset, newFooterHeight);
        }
    }

    @Override
    public void onReleased(boolean refreshing, float percent, int offset, int headHeight, int maxDragHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onReleased(refreshing, percent, offset, headHeight, maxDragHeight);
        }
    }

    @Override
    public void onStateChanged(RefreshHost layout, RefreshState oldState, RefreshState newState) {
        if (wrappedComponent != null && wrappedComponent != this) {
            // A footer wrapping a header turns footer states into header states, and the reverse
            // below, so the wrapped widget only sees states of its own side.
            if (this instanceof FooterWidget && wrappedComponent instanceof HeaderWidget) {
                if (oldState.isFooter) {
                    oldState = oldState.toHeader();
                }
                if (newState.isFooter) {
                    newState = newState.toHeader();
                }
            } else if (this instanceof HeaderWidget && wrappedComponent instanceof FooterWidget) {
                if (oldState.isHeader) {
                    oldState = oldState.toFooter();
                }
                if (newState.isHeader) {
                    newState = newState.toFooter();
                }
            }
            wrappedComponent.onStateChanged(layout,oldState, newState);
        }
    }

    @Override
    public void onInitialized(RefreshController layout, int headHeight, int extendHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onInitialized(layout, headHeight, extendHeight);
        } else if (wrappedView != null) {
            ViewGroup.LayoutParams lp = wrappedView.getLayoutParams();
            if (lp instanceof SmartRefreshLayout.LayoutParams) {
                SmartRefreshLayout.LayoutParams alp = (SmartRefreshLayout.LayoutParams) lp;
                layout.requestDrawBackground(this, alp.backgroundColor);
            }
        }
    }
}
