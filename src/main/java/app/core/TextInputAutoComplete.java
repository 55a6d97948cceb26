/*
 * Autocomplete text field built to sit inside a material TextInputLayout. It keeps a modal
 * DropDownPopup on the same adapter as itself and shows that popup instead of the stock dropdown
 * when the field is not editable and touch exploration is on; a click on an item sets the text,
 * reaches any registered listener and closes the popup. It also takes the enclosing layout's hint.
 * Under an AT_MOST width it widens to fit the widest of up to fifteen items plus the end icon.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import com.google.android.material.textfield.TextInputLayout;

public class TextInputAutoComplete extends BaseAutoCompleteTextView {
    /**
     * Second popup that showDropDown uses only in the non-editable, touch-exploration case.
     * setAdapter keeps its adapter the same as the field's.
     */
    public final DropDownPopup dropDownHelper;
    /**
     * Can be null if the service lookup returns nothing; showDropDown checks for that.
     */
    public final AccessibilityManager accessibilityManager;

    public TextInputAutoComplete(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.autoCompleteStyle);
    }

    public TextInputAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        // The context is wrapped with the style before super runs, so later reads use getContext()
        // rather than the raw argument.
        super(ThemeWrapper.wrap(context, attrs, defStyle, 0), attrs, defStyle);
        Context context2 = getContext();
        TypedArray a = ThemeAttrs.obtainStyledAttributes(context2, attrs, StyleableIds.autoComplete, defStyle,
                StyleIds.autoCompleteDefault);
        // An explicit inputType of 0 removes the key listener, so text can only come from a
        // selection.
        if (a.hasValue(StyleableIds.autoComplete_inputType) &&
                a.getInt(StyleableIds.autoComplete_inputType, 0) == 0) {
            setKeyListener(null);
        }
        this.accessibilityManager = (AccessibilityManager) context2.getSystemService("accessibility");
        this.dropDownHelper = new DropDownPopup(context2);
        this.dropDownHelper.setModal(true);
        this.dropDownHelper.setAnchorView(this);
        this.dropDownHelper.setInputMethodMode(2);
        this.dropDownHelper.setAdapter(getAdapter());
        this.dropDownHelper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object selectedItem;
                // A negative position means no list row was given, so the popup's current
                // selection supplies the item.
                if (position < 0) {
                    selectedItem = dropDownHelper.getSelectedItem();
                } else {
                    selectedItem = getAdapter().getItem(position);
                }
                setTextFromSelection(selectedItem);
                AdapterView.OnItemClickListener clickListener = getOnItemClickListener();
                if (clickListener != null) {
                    // A missing view or position is filled from the popup's selection, so the
                    // listener always gets the popup's list view and a real row.
                    if (view == null || position < 0) {
                        view = dropDownHelper.getSelectedView();
                        position = dropDownHelper.getSelectedItemPosition();
                        id = dropDownHelper.getSelectedItemId();
                    }
                    clickListener.onItemClick(dropDownHelper.getListView(), view, position, id);
                }
                dropDownHelper.dismiss();
            }
        });
        // The attributes are released only after every read above.
        a.recycle();
    }

    @Override
    public CharSequence getHint() {
        TextInputLayout parentLayout = findTextInputLayout();
        // While the enclosing layout's N() is true, that layout's hint is reported as this
        // field's.
        if (parentLayout != null && parentLayout.N()) {
            return parentLayout.getHint();
        }
        return super.getHint();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        TextInputLayout parentLayout = findTextInputLayout();
        if (parentLayout != null && parentLayout.N() &&
                super.getHint() == null && HintCompat.needsEmptyHint()) {
            setHint("");
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST. Width becomes the larger of measured and
        // content width, capped at the spec size: measured 200, content 260 and limit 240 give
        // 240.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == Integer.MIN_VALUE) {
            int contentWidth = measureContentWidth();
            int measuredWidth = getMeasuredWidth();
            setMeasuredDimension(Math.min(Math.max(measuredWidth, contentWidth),
                    View.MeasureSpec.getSize(widthMeasureSpec)), getMeasuredHeight());
        }
    }

    public final TextInputLayout findTextInputLayout() {
        // Walks up to the root and returns the nearest TextInputLayout, or null.
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof TextInputLayout) {
                return (TextInputLayout) parent;
            }
        }
        return null;
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        // Reading getAdapter() after super has stored the adapter keeps the popup on the very same
        // one.
        this.dropDownHelper.setAdapter(getAdapter());
    }

    @Override
    public void showDropDown() {
        // The custom popup is used only for a non-editable field under touch exploration; every
        // other case uses the stock dropdown.
        if (getInputType() == 0 && this.accessibilityManager != null &&
                this.accessibilityManager.isTouchExplorationEnabled()) {
            this.dropDownHelper.show();
        } else {
            super.showDropDown();
        }
    }

    public final int measureContentWidth() {
        ListAdapter adapter = getAdapter();
        TextInputLayout textInputLayout = findTextInputLayout();
        // Without an adapter or an enclosing layout there is nothing to measure, so the content
        // width is 0.
        if (adapter == null || textInputLayout == null) {
            return 0;
        }
        int width = 0;
        View itemView = null;
        int itemType = 0;
        // Mode 0 is UNSPECIFIED, so each item reports its natural width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), 0);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), 0);
        // Measures a window of at most 15 items that starts at the selection but moves back near
        // the end: with 40 items and selection 30 it covers 25 to 39, and with no selection it
        // covers 0 to 14.
        int start = Math.max(0, this.dropDownHelper.getSelectedItemPosition());
        int end = Math.min(adapter.getCount(), start + 15);
        start = Math.max(0, end - 15);
        while (start < end) {
            int type = adapter.getItemViewType(start);
            // A view is reused as convertView only while the item view type stays the same.
            if (type != itemType) {
                itemType = type;
                itemView = null;
            }
            itemView = adapter.getView(start, itemView, textInputLayout);
            if (itemView.getLayoutParams() == null) {
                // -2 is WRAP_CONTENT on both axes, which gives detached item views layout params
                // to measure with.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            }
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, itemView.getMeasuredWidth());
            start++;
        }
        Drawable background = this.dropDownHelper.getBackground();
        // The popup background's horizontal padding counts toward the width.
        if (background != null) {
            Rect paddingRect = this.paddingRect;
            background.getPadding(paddingRect);
            width += paddingRect.left + paddingRect.right;
        }
        // The end icon's measured width is added on top of the widest item.
        return width + textInputLayout.getEndIconView().getMeasuredWidth();
    }

    /**
     * Reused across measure passes to receive the background padding.
     */
    public final Rect paddingRect = new Rect();

    public final <T extends ListAdapter & Filterable> void setTextFromSelection(Object item) {
        // The false flag sets the text without running the filter.
        setText(convertSelectionToString(item), false);
    }
}
