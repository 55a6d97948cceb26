package app.core;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** A sheet that slides up from the bottom of the screen and keeps the content view it was given. */
public class BottomSheet extends BottomSheetDialog {
    private View contentView;

    public BottomSheet(Context context) {
        super(context);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }
}
