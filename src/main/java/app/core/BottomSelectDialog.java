/*
 * Builds a dialog from the dial_select_pic_dialog layout with photo, album and cancel controls,
 * each forwarding its tap to a DialogInterface.OnClickListener set on the Builder. Callers chain
 * the setters and then call create(), which inflates the layout, attaches click handlers only for
 * listeners that are non-null and returns the dialog for the caller to show.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torsazo.companion.ai.R;

/**
 * The dialog adds nothing beyond the theme passed to the constructor; its onClick is empty and
 * every tap is routed through the Builder's handlers instead.
 */
public class BottomSelectDialog extends Dialog implements View.OnClickListener{

    public BottomSelectDialog(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public void onClick(View v) {

    }

    public static class Builder {
        public Context context;

        /**
         * Each listener is optional; a control whose listener is null at create() time gets no
         * click handler at all.
         */
        public DialogInterface.OnClickListener albumListener;
        public DialogInterface.OnClickListener photoListener;
        public DialogInterface.OnClickListener cancelListener;

        public BottomSelectDialog dialog;

        public TextView photoView;
        public TextView albumView;
        public Button cancelButton;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Photo reports BUTTON_POSITIVE while album and cancel both report BUTTON_NEGATIVE, so a
         * listener shared by album and cancel cannot tell them apart by the which argument alone.
         */
        private void onPhotoClick(View view) {
            photoListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        private void onAlbumClick(View view) {
            albumListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        private void onCancelClick(View view) {
            cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }


        public Builder setAlbumListener(DialogInterface.OnClickListener albumListener) {
            this.albumListener = albumListener;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setPhotoListener(DialogInterface.OnClickListener photoListener) {
            this.photoListener = photoListener;
            return  this;
        }
        /**
         * Null checks happen only here, so a listener still null at this point is never wired,
         * while replacing a non-null one afterwards still takes effect because the handlers read
         * the fields at click time.
         */
        public BottomSelectDialog create() {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new BottomSelectDialog(context, R.style.BottomAnimDialogStyle);
            View view = layoutInflater.inflate(R.layout.dial_select_pic_dialog, null);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            photoView = view.findViewById(R.id.photo);
            albumView = view.findViewById(R.id.albumon);
            cancelButton = view.findViewById(R.id.cancel);

            if (photoListener != null) {
                photoView.setOnClickListener(this::onPhotoClick);
            }
            if (albumListener != null) {
                albumView.setOnClickListener(this::onAlbumClick);
            }
            if (cancelListener != null) {
                cancelButton.setOnClickListener(this::onCancelClick);
            }
            // Together these stop both the back key and an outside touch from closing the dialog,
            // and nothing in this class dismisses it, so closing it is left to the callbacks or
            // other code.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(view);
            return dialog;
        }
    }
}
