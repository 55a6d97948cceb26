package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The watch settings' "more" menu: transfer the manager role, remove the device, cancel. Each
 * row's click goes to the listener with the row's view.
 */
public class MorePopupWindow extends PopupWindow {
    public interface OnItemClickListener {
        void setOnItemClick(View v);
    }

    public OnItemClickListener listener;

    public MorePopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.kids_more_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int id : new int[] {R.id.transfer_manager, R.id.remove_device, R.id.cancel}) {
            getContentView().findViewById(id).setOnClickListener(v -> {
                if (listener != null) {
                    listener.setOnItemClick(v);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
