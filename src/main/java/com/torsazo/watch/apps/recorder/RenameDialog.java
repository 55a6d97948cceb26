/*
 * Dialog for renaming one recording. The user edits only a display name. The part that
 * ShareUtils.sanitizeTitle returns for the current title is appended both when checking the voice
 * directory for a clash and when reporting the new name, so the check and the result refer to the
 * same file. A FileNameWatcher validates each edit and turns the save button on or off. Saving
 * hands the combined name to the RenameListener.
 */
package com.torsazo.watch.apps.recorder;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.torsazo.companion.R;

import java.io.File;

import app.core.RecordingFile;
import app.core.ShareUtils;

/**
 * {@link AlertDialog} that lets the user rename a recording.
 */
public class RenameDialog extends AlertDialog {

  public String rawTitle;
  public String sanitizedTitle;
  public RecordingFile item;
  public EditText nameInput;
  public View cancelButton;
  public View saveButton;
  public RenameListener renameListener;

  public RenameDialog(Context context, RecordingFile item,
      RenameListener renameListener) {
    super(context);
    this.item = item;
    // The title is read once here and reused for the display text, the appended part and the clash
    // check.
    rawTitle = item.getInfo().getString("title");
    sanitizedTitle = ShareUtils.sanitizeTitle(rawTitle);
    this.renameListener = renameListener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Must run before setContentView, because Android accepts window features only before content
    // is added.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    View rootView = getLayoutInflater().inflate(R.layout.record_rename_dialog, null);
    setContentView(rootView);

    nameInput = rootView.findViewById(R.id.content);
    // The watcher is added after this setText, so the prefilled name is not validated until the
    // user edits it.
    nameInput.setText(ShareUtils.toDisplayName(rawTitle));
    nameInput.addTextChangedListener(new FileNameWatcher(ShareUtils.voiceDirPath));
    cancelButton = rootView.findViewById(R.id.cancle);
    saveButton = rootView.findViewById(R.id.save);
    cancelButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismiss();
          }
        });
    saveButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The dialog is not dismissed here.
            renameListener.onRename(item, nameInput.getText().toString() + sanitizedTitle);
          }
        });

    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
  }

  /**
   * Receives the new name the user entered for a recording.
   */
  public interface RenameListener {
    void onRename(RecordingFile item, String newName);
  }

  public class FileNameWatcher implements TextWatcher {

    public final String directory;

    public FileNameWatcher(String directory) {
      this.directory = directory;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
      boolean enableSavedButton = true;
      // Example: a 50-character name counts as too long, while 49 characters pass this check.
      boolean tooLong = sequence != null && sequence.length() >= 50;
      // Empty or all-space input turns save off without showing an error.
      if(TextUtils.isEmpty(sequence) || TextUtils.isEmpty(sequence.toString().trim())) {
        enableSavedButton = false;
      } else if (!tooLong) {
        for (int i = 0; i < sequence.length(); i++) {
          // Any character from this set rejects the name, and the scan stops at the first match.
          if ("\\/:*?\"<>|".contains(String.valueOf(sequence.charAt(i)))) {
            nameInput.setError(getContext().getString(R.string.error_filename_illegal_char));
            enableSavedButton = false;
            break;
          }
        }
        // Runs only after the character scan passes. A name whose combined file already exists in
        // the directory shows the exists error.
        if (enableSavedButton && !TextUtils.isEmpty(directory) &&
            (new File(directory, sequence.toString() + sanitizedTitle).exists())) {
          nameInput.setError(getContext().getString(R.string.rename_exist));
          enableSavedButton = false;
        }
      } else {
        nameInput.setError(getContext().getString(R.string.error_filename_too_long));
        enableSavedButton = false;
      }

      saveButton.setEnabled(enableSavedButton);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  }
}
