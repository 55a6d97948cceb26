/*
 * Dialog fragment showing five description lines, an underlined info link and a confirm button;
 * the link and the button each open a web page through an ACTION_VIEW intent. The confirm button
 * also dismisses the dialog, after which a registered callback is told once.
 */
package com.torsazo.wear.companion.setup.qr;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.companion.R;

public class OverSeaOldversionDialog extends BaseDialogFragment {
    private View mRootView;
    private OnDissMissCallback mDissMissCallabck;
    private final static String OVERSEA_OLD_DOWNLOAD_URL = "https://vendor.example/pages/download";
    private final static String INTRO_URL = "https://vendor.example/pages/intro";

    public interface OnDissMissCallback {
        public void onDisMiss();
    }

    /**
     * Colors only the first two characters, so each description string must be at least two
     * characters long or setSpan throws.
     */
    private SpannableString getColorStr(int id) {
        SpannableString spanString = new SpannableString(mContext.getString(id));
        ForegroundColorSpan span = new ForegroundColorSpan(getResources()
                .getColor(R.color.oversea_dialog_num_color));
        spanString.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    private void initView() {
        TextView desc1 = (TextView) mRootView.findViewById(R.id.desc1);
        TextView desc2 = (TextView) mRootView.findViewById(R.id.desc2);
        TextView desc3 = (TextView) mRootView.findViewById(R.id.desc3);
        TextView desc4 = (TextView) mRootView.findViewById(R.id.desc4);
        TextView desc5 = (TextView) mRootView.findViewById(R.id.desc5);
        desc1.setText(getColorStr(R.string.tips_oversea_old_version_dialog_desc1));
        desc2.setText(getColorStr(R.string.tips_oversea_old_version_dialog_desc2));
        desc3.setText(getColorStr(R.string.tips_oversea_old_version_dialog_desc3));
        desc4.setText(getColorStr(R.string.tips_oversea_old_version_dialog_desc4));
        desc5.setText(getColorStr(R.string.tips_oversea_old_version_dialog_desc5));

        TextView infoLink = (TextView) mRootView.findViewById(R.id.info_link);
        // Both a movement method and a click listener are set; the click listener opens the intro
        // page through an ACTION_VIEW intent, so any app that handles web links can open it.
        infoLink.setMovementMethod(LinkMovementMethod.getInstance());
        infoLink.setText(R.string.tips_oversea_old_version_dialog_info_link);
        infoLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        infoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(INTRO_URL);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Opens the download page, then dismisses, which triggers onDismiss and the callback.
        mRootView.findViewById(R.id.confirm_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(OVERSEA_OLD_DOWNLOAD_URL);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        dissMissDialog();
                    }
                });
    }

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_dialog_oversea_version_failed, container, true);
        initView();
        return mRootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires the callback only while the fragment is attached, and clears it so it runs at most
        // once per registration even if dismiss is reported again.
        if (mDissMissCallabck != null && isAdded()) {
            mDissMissCallabck.onDisMiss();
            mDissMissCallabck = null;
        }
    }

    /**
     * A null argument is ignored, so a registered callback cannot be cleared through this method.
     */
    public void setCallabck(OnDissMissCallback callabck) {
        if (callabck != null) {
            mDissMissCallabck = callabck;
        }
    }

}
