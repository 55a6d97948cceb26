/*
 * Builds a dialog whose content a subclass supplies. onCreate inflates the layout from
 * getLayoutId, sets it as the content view and hands the root to initViews. It then sets the
 * window width to 80% of the display width.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torsazo.companion.R;

public abstract class AbstractLayoutDialog extends BaseDialog{
    public Context context;

    public AbstractLayoutDialog(Context context) {
        super(context, R.style.Dialog);
        this.context= context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialogView();
    }

    private void initDialogView() {
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(view);
        initViews(view);

        Window dialogWindow = this.getWindow();

        // The context must be an Activity, because its window manager supplies the display; any
        // other context throws ClassCastException here.
        Activity activity = (Activity) context;

        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // For example, a 1080-pixel-wide display gives a width of 864.
        params.width = (int)(display.getWidth() * 0.8);
        dialogWindow.setAttributes(params);
    }

    abstract int getLayoutId();
    public abstract void initViews(View view);
}
