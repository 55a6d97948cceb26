/*
 * A CheckedTextView that applies text tints and text appearance through AppCompatTextHelper, adds
 * emoji support to both display and input, and loads its check mark from styled attributes. The
 * two-argument constructor delegates to the three-argument one with a fixed default style
 * attribute. The three-argument constructor wraps the context, installs the helpers, and then
 * reads the check mark drawable.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.CheckedTextView;

/**
 * 支持着色的 CheckedTextView
 */
public class TintCheckedTextView extends CheckedTextView
{
    public static final int[] CHECK_MARK_ATTRS = { 16843016 };
    public final AppCompatTextHelper textHelper;

    public TintCheckedTextView(final Context context, final AttributeSet set) {
        this(context, set, 16843720);
    }

    public TintCheckedTextView(final Context context, final AttributeSet set, final int n) {
        super(ThemeContextHelper.wrap(context), set, n);
        EmojiTextViewHelper.install(this,getContext());
        this.textHelper = new AppCompatTextHelper(this);
        this.textHelper.loadFromAttributes(set, n);
        this.textHelper.applyTints();
        // Reads the one attribute listed in CHECK_MARK_ATTRS and uses it as the check mark; the
        // typed array is recycled once the read is done.
        final TintTypedArray obtainStyledAttributes = TintTypedArray.obtainStyledAttributes(this.getContext(), set, TintCheckedTextView.CHECK_MARK_ATTRS, n, 0);
        this.setCheckMarkDrawable(obtainStyledAttributes.getDrawable(0));
        obtainStyledAttributes.recycle();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // textHelper is still null if the superclass constructor calls this method before the
        // field is assigned, hence the check; setTextAppearance has the same check for the same
        // reason.
        if (this.textHelper != null) {
            this.textHelper.applyTints();
        }
    }

    @Override
    public InputConnection onCreateInputConnection(final EditorInfo editorInfo) {
        return EmojiInputConnectionHelper.wrap(super.onCreateInputConnection(editorInfo), editorInfo, this);
    }

    @Override
    public void setCheckMarkDrawable(final int n) {
        // Resolves the resource id through AppCompatResources before passing the drawable on.
        this.setCheckMarkDrawable(AppCompatResources.getDrawable(this.getContext(), n));
    }

    @Override
    public void setCustomSelectionActionModeCallback(final ActionMode.Callback callback) {
        super.setCustomSelectionActionModeCallback(CustomActionModeHelper.wrap(this, callback));
    }

    @Override
    public void setTextAppearance(final Context context, final int n) {
        super.setTextAppearance(context, n);
        if (this.textHelper != null) {
            this.textHelper.onSetTextAppearance(context, n);
        }
    }
}
