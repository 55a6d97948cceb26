/*
 * Dialog shaped like a toast. The constructor builds an icon-and-text view, makes it cancelable
 * and schedules its own dismissal 3000 ms later. It does not show itself: callers call show, and
 * the timer is already running from construction.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ToastDialog extends Dialog {

    public Handler handler;

    public ToastDialog(Context ctx, String text) {
        this(ctx, ResIcons.defaultIcon, text);
    }

    public ToastDialog(Context context, int icon, String text) {
        super(context, DialogStyles.toast);
        // Must be created before showToast posts the delayed dismiss. The no-argument Handler
        // binds to the constructing thread's Looper, so construction needs a looper thread.
        handler = new Handler();
        showToast(icon, text);
    }

    public final void showToast(int icon, String text) {
        View popupView =
                LayoutInflater.from(getContext()).inflate(LayoutIds3.toastLayout, null);
        popupView.findViewById(ResourceIds5.toastProgress).setVisibility(View.GONE);
        ImageView img = popupView.findViewById(ResourceIds5.toastIcon);
        img.setImageResource(icon);

        TextView textView = popupView.findViewById(ResourceIds5.toastText);
        // Null or empty text hides the text view, leaving only the icon.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
        setContentView(popupView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        handler.postDelayed(this::dismiss, 3000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears pending callbacks so the timed dismiss does not fire again after an early
        // dismissal.
        handler.removeCallbacksAndMessages(null);
    }
}
