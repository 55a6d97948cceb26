/*
 * Modal FAQ dialog with a close button and a tappable pairing line; clicks are only forwarded to a
 * Callback, so the caller decides whether to dismiss or start pairing.
 */
package com.torsazo.wear.companion.setup.qr;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torsazo.companion.R;

public class PairFaqDialog extends Dialog implements View.OnClickListener{
    private Callback mCallback;

    public interface Callback {
        void onClose();
        void onPair();
    }

    public PairFaqDialog(Context context) {
        super(context, R.style.TorsazoDialogStyle);
        init();
    }

    private void init() {
        // Window features must be requested before setContentView, so this runs first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().getAttributes().windowAnimations = R.style.TorsazoDialogAnimation;
        View view = getLayoutInflater().inflate(R.layout.dialog_pair_faq, null);
        // Back press and outside taps do not close the dialog; only the callback can act on the
        // close button.
        setCancelable(false);
        setContentView(view);

        view.findViewById(R.id.btn_close).setOnClickListener(this);
        TextView textView = view.findViewById(R.id.pair_tv);
        textView.setOnClickListener(this);
        setTextStyle(textView);
    }

    /**
     * Colors and underlines the first occurrence of the placeholder string inside the view's text.
     * Example: text "Tap here to pair" with placeholder "here" gives index 4, so both spans cover
     * 4 to 8. If the placeholder is absent the text is set back without styling; empty text is
     * left as is.
     */
    private void setTextStyle(TextView textView) {
        String allText = textView.getText().toString();
        String placeHolderText = getContext().getString(R.string.faq_click_here);
        if (!TextUtils.isEmpty(allText) && placeHolderText != null) {
            int placeHolderIndex = allText.indexOf(placeHolderText);
            SpannableString spannableString = new SpannableString(allText);
            if (placeHolderIndex != -1) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue_text_color));
                spannableString.setSpan(colorSpan, placeHolderIndex, placeHolderIndex + placeHolderText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new UnderlineSpan(), placeHolderIndex, placeHolderIndex + placeHolderText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
        }
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog; with no callback set, clicks do nothing.
        int id = v.getId();
        if (id == R.id.btn_close) {
            if (mCallback != null) {
                mCallback.onClose();
            }
        } else if (id == R.id.pair_tv) {
            if (mCallback != null) {
                mCallback.onPair();
            }
        }
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }
}
