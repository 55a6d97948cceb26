/*
 * A caller sets the face, the current face name, the image and the listener, then shows the
 * dialog. onCreate inflates the layout once and wires both buttons; onStart fills the views from
 * the fields at each show. Both buttons go through changeVisibility, which reports and then
 * dismisses. watchFace must be set before the dialog is shown, because onStart and both click
 * handlers dereference it.
 */
package com.torsazo.companion.watchface;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.wear.watchface.WatchFaceInfo;

/**
 * A long press on a watch face tile opens this preview: the tile's picture and the face's name,
 * with buttons to hide or show the face on the watch and to delete it. The face shown on the watch
 * can be neither hidden nor deleted. The listener gets the face and its new visibility.
 */
public class WatchFacePreviewDialog extends Dialog {

    /**
     * visibility is VISIBILITY_VISIBLE, VISIBILITY_INVISIBLE or VISIBILITY_DELETED.
     */
    public interface WatchFaceVisibilityListener {
        void onVisibilityChanged(WatchFaceInfo watchFace, int visibility);
    }

    private WatchFaceVisibilityListener visibilityListener;
    private WatchFaceInfo watchFace;
    /**
     * Matched against watchFace.getUniqSequence(); while this is null, no face counts as current
     * and both buttons stay enabled.
     */
    private String currentWatchFaceName;
    private Bitmap previewImage;
    private ImageView imageView;
    private TextView nameView;
    private Button visibilityButton;
    private Button deleteButton;

    public WatchFacePreviewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_watchface_preview);
        imageView = findViewById(R.id.watchface_preview_image);
        nameView = findViewById(R.id.watchface_preview_name);
        visibilityButton = findViewById(R.id.watchface_preview_visibility);
        deleteButton = findViewById(R.id.watchface_preview_delete);
        // The lambda reads watchFace at click time: a hidden face is made visible, and any other
        // face is hidden.
        visibilityButton.setOnClickListener(v -> changeVisibility(watchFace.isInvisible()
                ? WatchFaceInfo.VISIBILITY_VISIBLE : WatchFaceInfo.VISIBILITY_INVISIBLE));
        // Deletion is reported as one more visibility value, through the same listener call.
        deleteButton.setOnClickListener(v -> changeVisibility(WatchFaceInfo.VISIBILITY_DELETED));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Setters called between two shows take effect at the next show, because onStart runs each
        // time.
        imageView.setImageBitmap(previewImage);
        nameView.setText(watchFace.mDisplayName);
        visibilityButton.setText(watchFace.isInvisible()
                ? R.string.watchface_preview_show : R.string.watchface_preview_hide);
        boolean isCurrent = watchFace.getUniqSequence().equals(currentWatchFaceName);
        // Both buttons are disabled only for the face worn on the watch.
        visibilityButton.setEnabled(!isCurrent);
        deleteButton.setEnabled(!isCurrent);
    }

    private void changeVisibility(int visibility) {
        // Without a listener, a click still dismisses the dialog but reports nothing.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(watchFace, visibility);
        }
        dismiss();
    }

    public void setVisibilityListener(WatchFaceVisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setWatchFace(WatchFaceInfo watchFace) {
        this.watchFace = watchFace;
    }

    public void setCurrentWatchFaceName(String name) {
        currentWatchFaceName = name;
    }

    public void setPreviewImage(Bitmap bitmap) {
        previewImage = bitmap;
    }
}
