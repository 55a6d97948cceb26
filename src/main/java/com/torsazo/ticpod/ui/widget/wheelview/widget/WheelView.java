package com.torsazo.ticpod.ui.widget.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.core.LoopingListAdapter;
import app.core.WheelSkinFactory;

/**
 * A list that shows wheelSize rows and always comes to rest with one whole row in the middle:
 * the selection. The adapter pads the data so the first and last items can reach the middle.
 */
public class WheelView<T> extends ListView {

    /**
     * Background drawn behind the rows; see WheelSkinFactory.
     */
    public enum Skin {
        NONE,
        COMMON,
        HOLO,
        TICTOOL
    }

    /**
     * Colours and sizes of the skin and the row text.
     */
    public static class WheelViewStyle {
        public int textColor = 0xFF202020;
        public int holoBorderColor = 0xFFE2E4EA;
        public int holoBorderWidth = 1;
    }

    /**
     * Row geometry handed to the skin drawables.
     */
    public static final class Metrics {
        public final int itemHeight;
        public final int wheelSize;

        public Metrics(int itemHeight, int wheelSize) {
            this.itemHeight = itemHeight;
            this.wheelSize = wheelSize;
        }
    }

    private LoopingListAdapter<T> wheelAdapter;
    private int wheelSize = 3;
    private int itemHeight;
    private int currentPosition;
    private Skin skin = Skin.NONE;
    private WheelViewStyle style = new WheelViewStyle();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setSelector(android.R.color.transparent);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    snapToRow();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateCurrentPosition();
                refreshTextColors();
            }
        });
    }

    public void setWheelAdapter(LoopingListAdapter<T> adapter) {
        this.wheelAdapter = adapter;
        adapter.setVisibleCount(wheelSize);
        setAdapter(adapter);
    }

    /**
     * An odd number of rows, at least 3, so one row is in the middle.
     */
    public void setWheelSize(int wheelSize) {
        if (wheelSize < 3 || wheelSize % 2 == 0) {
            throw new IllegalArgumentException("wheel size must be an odd number >= 3");
        }
        this.wheelSize = wheelSize;
        if (wheelAdapter != null) {
            wheelAdapter.setVisibleCount(wheelSize);
        }
        requestLayout();
    }

    public void setWheelData(List<T> data) {
        if (wheelAdapter == null) {
            throw new IllegalStateException("set the wheel adapter first");
        }
        wheelAdapter.setItems(data);
    }

    /**
     * Puts the item with this index in the middle row.
     */
    @Override
    public void setSelection(int index) {
        currentPosition = index;
        super.setSelection(index);
    }

    /**
     * The item in the middle row, or null without data.
     */
    public T getSelectionItem() {
        if (wheelAdapter == null || wheelAdapter.items == null || wheelAdapter.items.isEmpty()) {
            return null;
        }
        return wheelAdapter.getItem(currentPosition);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        applySkin();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        applySkin();
        refreshTextColors();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight == 0 && getAdapter() != null && getAdapter().getCount() > 0) {
            View row = getAdapter().getView(0, null, this);
            row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = row.getMeasuredHeight();
        }
        if (itemHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applySkin();
    }

    private void applySkin() {
        if (getWidth() == 0 || getHeight() == 0 || skin == null || skin == Skin.NONE) {
            setBackground(null);
            return;
        }
        setBackground(WheelSkinFactory.createSkinDrawable(skin, getWidth(), getHeight(),
                new Metrics(itemHeight, wheelSize), style.holoBorderColor, style.holoBorderWidth));
    }

    /**
     * The row whose greater part is visible at the top decides the selection.
     */
    private void updateCurrentPosition() {
        View first = getChildAt(0);
        if (first == null || itemHeight == 0) {
            return;
        }
        int position = getFirstVisiblePosition();
        if (Math.abs(first.getTop()) > itemHeight / 2) {
            position++;
        }
        int count = wheelAdapter == null || wheelAdapter.items == null ? 0 : wheelAdapter.items.size();
        if (count > 0) {
            currentPosition = wheelAdapter.infinite ? position % count : Math.min(position, count - 1);
        }
    }

    private void snapToRow() {
        View first = getChildAt(0);
        if (first == null || itemHeight == 0) {
            return;
        }
        int top = first.getTop();
        if (top == 0) {
            return;
        }
        smoothScrollBy(Math.abs(top) > itemHeight / 2 ? itemHeight + top : top, 100);
    }

    /**
     * The middle row gets the style's text colour, the others a faded one.
     */
    private void refreshTextColors() {
        int middle = wheelSize / 2;
        for (int i = 0; i < getChildCount(); i++) {
            int color = i == middle ? style.textColor : (style.textColor & 0x00FFFFFF) | 0x66000000;
            tint(getChildAt(i), color);
        }
    }

    private static void tint(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tint(group.getChildAt(i), color);
            }
        }
    }
}
