/*
 * Builds, in code, a horizontal row holding one centred "server" label in white on the theme's
 * label background, with 8dip padding on all four sides and 15dip margins. container refers to the
 * same layout as root.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ServerTextRow {

    public LinearLayout root;

    public TextView serverText;

    public LinearLayout container;


    public ServerTextRow(Context context) {
        super();
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        serverText = new TextView(context);
        serverText.setText("server");
        serverText.setTextColor(Color.WHITE);
        serverText.setBackgroundColor(ThemeColors.labelBackground);
        serverText.setGravity(Gravity.CENTER);
        root.addView(serverText);
        ViewStyler.setPadding(serverText, "8dip", "8dip", "8dip", "8dip");
        // 0 - 2 evaluates to -2, the value of Android's WRAP_CONTENT constant.
        ViewStyler.setSize(serverText, 0 - 2, 0 - 2);
        ViewStyler.setMargins(serverText, null, "15dip", null, "15dip");
        ViewStyler.setWeight(serverText, 1, 1.0F);
        container = root;

    }


}
