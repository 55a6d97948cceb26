/*
 * Shows an alert dialog with one text field, filled from content and titled with the sound file's
 * name. OK passes the trimmed text to the listener, and Cancel just closes. The data lives in
 * plain fields rather than fragment arguments, so setData, setContent and setOnEditListener must
 * be called on this instance before it is shown.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.torsazo.companion.proto.SoundProto;

/**
 * Lets the user correct the text of one transcribed passage (index misc of the file's transcript).
 * OK hands the text to the listener.
 */
public class EditDialog extends DialogFragment {

    public interface OnEditListener {
        void onEdit(String content);
    }

    public OnEditListener listener;
    public int index;
    public SoundProto.SoundFile soundFile;
    /**
     * The text the field starts with; null leaves the field empty.
     */
    public String content;

    public void setOnEditListener(OnEditListener listener) {
        this.listener = listener;
    }

    public void setData(int index, SoundProto.SoundFile soundFile) {
        this.index = index;
        this.soundFile = soundFile;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(requireContext());
        input.setText(content);
        // With no sound file set, the dialog has no title.
        return new AlertDialog.Builder(requireContext())
                .setTitle(soundFile != null ? soundFile.getFileName() : null)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        // Trimming drops leading and trailing spaces the user typed; with no
                        // listener set, OK only closes the dialog.
                        listener.onEdit(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
