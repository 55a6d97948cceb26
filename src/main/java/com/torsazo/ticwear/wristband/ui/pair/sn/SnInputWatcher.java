/*
 * Watches an EditText holding a serial of sixteen digits shown in groups of four separated by
 * spaces, nineteen characters in all. Each insertion that leaves more than four characters not
 * recognised by isFormattedPrefix is rewritten by formatWithSpaces, and the caret is moved past
 * any added space. Validity goes to the listener on every change: false first, then true only when
 * the field holds exactly nineteen characters.
 */
package com.torsazo.ticwear.wristband.ui.pair.sn;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

/**
 * For sn input.
 */
public class SnInputWatcher implements TextWatcher {

    public interface ValidityListener {
        void onInputValidChanged(boolean validity);
    }
    /**
     * Full formatted length: sixteen characters plus the three separators inserted at positions 4,
     * 9 and 14.
     */
    private final int length = 19;
    public final EditText input;
    public ValidityListener listener;

    public SnInputWatcher(EditText input) {
        this.input = input;
        this.input.addTextChangedListener(this);
    }

    public final String formatWithSpaces(String string) {
        String[] split = string.split("");
        StringBuilder stringBuilder = new StringBuilder();
        for (String s:split){
            boolean isSpace = s.equals(" ");
            // Existing spaces are dropped and a separator is written whenever the built text
            // reaches 4, 9 or 14 characters, so "123456" becomes "1234 56". A space arriving
            // exactly at a boundary yields just the one separator, so "1234 5" stays "1234 5".
            switch (stringBuilder.length()) {
                case 4:
                case 9:
                case 14:
                    stringBuilder.append(" ");
                    if (!isSpace) {
                        stringBuilder.append(s);
                    }
                    break;
                default:
                    if (!isSpace) {
                        stringBuilder.append(s);
                    }
                    break;
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence character, int start, int before, int count) {

        if (TextUtils.isEmpty(character)) {
            notifyValidity(false);
            return;
        }
        // Every change first reports invalid; only a complete field further down flips it back to
        // valid.
        notifyValidity(false);
        // Deletions and replacements stop here. This also ends the nested call made by setText
        // below at once, because it replaces non-empty text.
        if (before > 0) {
            return;
        }
        int sequenceLength = character.length();
        if (sequenceLength > 4 && !isFormattedPrefix(character.toString())) {
            int selectionStart = input.getSelectionStart();
            String value = formatWithSpaces(character.toString());
            // Allows the space character while the formatted value is written, then restores
            // digits only for typing.
            input.setKeyListener(DigitsKeyListener.getInstance("1234567890 "));
            input.setText(value);
            input.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
            // Example: typing a fifth digit after "1234" gives "12345" with the caret at 5. The
            // value "1234 5" is longer, so the caret moves to 6.
            if (value.length() > sequenceLength) {
                input.setSelection(selectionStart + 1);
            } else {
                input.setSelection(selectionStart);
            }
        }

        // Compares the length of the field text after any reformatting.
        if (input.getText().length() == length) {
            notifyValidity(true);
        }
    }

    /**
     * Requires the first space at index 4 and then recurses on the rest, starting at that space.
     * "12345" has no space and returns false. "1234 567" recurses on " 567", four characters, and
     * returns true. "1234 5678" recurses on " 5678", whose space is at 0 with length 5, so it
     * returns false and the text is reformatted.
     */
    public final boolean isFormattedPrefix(String prefix) {
        int index = prefix.indexOf(" ");
        if (index != 4) {
            if (prefix.length() > 4) {
                return false;
            }
        }

        if (prefix.length() > 4) {
            return isFormattedPrefix(prefix.substring(index, prefix.length()));
        } else {
            return true;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public String getInputText() {
        // Removes the separators, so "1234 5678 9012 3456" becomes "1234567890123456".
        return input.getText().toString().replaceAll(" ", "");
    }

    public final void notifyValidity(boolean validity) {
        // With no listener set, notifications are dropped.
        if (listener != null) {
            listener.onInputValidChanged(validity);
        }
    }

    public void setListener(ValidityListener listener) {
        this.listener = listener;
    }
}
