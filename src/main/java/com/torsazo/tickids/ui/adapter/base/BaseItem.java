package com.torsazo.tickids.ui.adapter.base;

import android.view.View;

/**
 * A row of the kids-watch lists: its view type (a layout id that ViewHolderFactory knows) and
 * the click handler the adapter gives it.
 */
public abstract class BaseItem implements Item {
    private transient View.OnClickListener onClickListener;

    public abstract int getType();

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
