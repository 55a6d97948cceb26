/*
 * Shows or hides the soft keyboard through the activity's InputMethodManager, and does nothing
 * when the manager or the view is null.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    public static void hideKeyboard(Activity activity, View view){
        InputMethodManager imm = (InputMethodManager)activity.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null && view!=null){
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity,EditText editText){
        InputMethodManager imm = (InputMethodManager)activity.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null && editText != null){
            // Focus comes first, because showSoftInput acts on the view that currently has input
            // focus.
            editText.requestFocus();
            imm.showSoftInput(editText,0);
        }
    }
}
