/*
 * Shows a caller-supplied view in an AlertDialog with the title bar removed.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class ContentDialog extends AlertDialog
{

    public View contentView;

    public ContentDialog(Context context, View contentView)
    {
        super(context);
        this.contentView = contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // requestFeature must come before content is added, so it runs before super.onCreate and
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(contentView);
    }
}
