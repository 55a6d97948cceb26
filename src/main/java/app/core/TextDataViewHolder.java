/*
 * View holder that shows a string payload in one text view, looked up once in the constructor.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TextDataViewHolder extends BaseViewHolder2 {

    public final TextView textView;

    public TextDataViewHolder(Context context, View root) {
        super(root);

        textView = (TextView) root.findViewById(ResourceIds5.dataText);
    }

    @Override
    public void bind(KidPointBean data) {
        // The cast requires the item's data to be a String, and any other type throws
        // ClassCastException.
        String desc = (String) data.data;
        textView.setText(desc);
    }
}
