package app.core;

import android.content.Context;

/**
 * The sheet that asks where a new avatar comes from: the camera or the gallery (or cancel). It is
 * the photo/album chooser BottomSelectDialog.
 */
public class AvatarActionSheet {
    public interface OnActionListener {
        void onTakePhoto();

        void onChooseFromGallery();
    }

    private OnActionListener listener;
    private final BottomSelectDialog dialog;

    public AvatarActionSheet(Context context) {
        dialog = new BottomSelectDialog.Builder(context)
                .setPhotoListener((sheet, which) -> {
                    sheet.dismiss();
                    if (listener != null) {
                        listener.onTakePhoto();
                    }
                })
                .setAlbumListener((sheet, which) -> {
                    sheet.dismiss();
                    if (listener != null) {
                        listener.onChooseFromGallery();
                    }
                })
                .setCancelListener((sheet, which) -> sheet.dismiss())
                .create();
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
