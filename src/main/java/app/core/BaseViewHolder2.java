package app.core;

import android.view.View;

import com.torsazo.tickids.ui.adapter.base.Item;

/**
 * Base row holder of the kids lists: remembers the bound point and lets each row type fill its
 * views from it.
 */
public class BaseViewHolder2 extends ItemViewHolder {
    public KidPointBean currentItem;
    public KidPointBean kidState;

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    public void bind(KidPointBean bean) {
        currentItem = bean;
        kidState = bean;
    }

    public void bind(Item item, int position) {
    }

    public void bindSafeAreaData(KidPointBean bean) {
        bind(bean);
    }

    public void bindQueryData(KidPointBean bean, int position) {
        bind(bean);
    }
}
