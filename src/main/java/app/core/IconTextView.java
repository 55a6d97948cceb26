/*
 * A FrameLayout that inflates a title-and-icon layout into itself when constructed, then fills
 * that layout from an ActionItem in bind.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class IconTextView extends FrameLayout {

    public LayoutInflater inflater;
    public View contentView;

    public IconTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public void bind(ActionItem item) {
        // A null item leaves the current text, icon and listener unchanged.
        if (item == null) {
            return;
        }
        TextView textView = (TextView) findViewById(IdRes.title);
        ImageView imageView = (ImageView) findViewById(IdRes.icon);
        textView.setText(item.titleResId);
        imageView.setImageResource(item.iconResId);
        // inflate with attachToRoot true returns the root, so contentView is this view and the
        // listener covers the whole widget.
        contentView.setOnClickListener(item.onClickListener);
    }

    public final void init(AttributeSet attrs, int defStyle) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        contentView = inflater.inflate(LayoutIds2.icon_text_view, this, true);

    }
}
