package app.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torsazo.companion.R;

/**
 * The sheet that asks where a new avatar comes from: the camera or the gallery (or cancel).
 */
public class AvatarActionSheet extends BottomSheetDialog {
    public interface OnActionListener {
        void onTakePhoto();

        void onChooseFromGallery();
    }

    private OnActionListener listener;

    public AvatarActionSheet(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(row(context, context.getString(R.string.kids_avatar_take_photo), () -> {
            if (listener != null) {
                listener.onTakePhoto();
            }
        }));
        content.addView(row(context, context.getString(R.string.kids_avatar_from_gallery), () -> {
            if (listener != null) {
                listener.onChooseFromGallery();
            }
        }));
        content.addView(row(context, context.getString(android.R.string.cancel), null));
        setContentView(content);
    }

    private TextView row(Context context, String text, Runnable action) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(v -> {
            dismiss();
            if (action != null) {
                action.run();
            }
        });
        return view;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }
}
