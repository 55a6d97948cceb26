/*
 * Inflates a RemoteViews into a throwaway layout and walks the resulting view tree depth-first,
 * splitting its visible text into a short title and a body. Any failure during inflation or the
 * walk yields whatever text was gathered so far, which may be nothing.
 */
package com.torsazo.stream;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

public final class RemoteViewExtractor {

    public static Pair<CharSequence, CharSequence> extractRemoteViewText(Context context, RemoteViews remoteView) {
        MutableStringPair result = new MutableStringPair();
        try {
            FrameLayout frameLayout = new FrameLayout(context);
            View mView = remoteView.apply(context, frameLayout);
            extractViewText(mView, result);
        } catch (Exception e) {
        }
        return result.toPair();
    }

    private static void extractViewGroupText(ViewGroup viewGroup, MutableStringPair result) {
        int childCount = viewGroup.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            extractViewText(childAt, result);
        }
    }

    private static void extractViewText(View view, MutableStringPair result) {
        if(view instanceof ViewGroup) {
            extractViewGroupText((ViewGroup) view, result);
        }else if(isTextView(view)) {
            String left = ((TextView) view).getText().toString();
            // The first text under 20 characters seen while the title is still empty becomes the
            // title; everything else joins the body, one line per view. For example, views
            // "Reminder" then "Meeting moved to six" give the title "Reminder" and the text
            // "Meeting moved to six".
            if(TextUtils.isEmpty(result.title) && left.length() < 20) {
                result.title.append(left);
            }else {
                // After this the title is never empty again, so no later view can become the
                // title; toPair trims the padding.
                result.title.append(" ");
                if(result.text.length() != 0) {
                    result.text.append("\n");
                }
                result.text.append(left);
            }
        }
    }

    private static boolean isTextView(View tv) {
        // Buttons and date-time views are left out, so button labels and timestamps do not reach
        // the text.
        return tv instanceof TextView && !(tv instanceof Button) && !tv.getClass().getName().equals("android.widget.DateTimeView");
    }

    public static boolean isTitleAppropriateLength(CharSequence charSequence) {
        return charSequence.length() < 20;
    }

    public static class MutableStringPair {
        StringBuilder text;
        StringBuilder title;

        public MutableStringPair() {
            super();
            title = new StringBuilder();
            text = new StringBuilder();
        }

        public Pair<CharSequence, CharSequence> toPair() {
            return new Pair<CharSequence, CharSequence>(title.toString().trim(), new SpannableString(text.toString().trim()));
        }
    }
}
