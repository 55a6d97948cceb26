/*
 * Click handler that opens a list dialog over the given adapter, titled with a mobile-number
 * prompt string; picking an entry is handled by a DialogItemClickListener built around this
 * listener. The handler activity and the items list are stored here for code that receives this
 * object.
 */
package app.core;

import android.app.AlertDialog;
import android.view.View;

import com.paypal.android.sdk.payments.LoginActivity;

import java.util.List;

public final class ListDialogClickListener implements View.OnClickListener {
    public final LoginActivity handler;
    public final ListAdapter2 adapter;
    public final List items;

    public ListDialogClickListener(LoginActivity handler, ListAdapter2 adapter, List items) {
        this.handler = handler;
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public final void onClick(View view) {
        // The dialog takes the clicked view's context, and a new dialog is built on every click.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(StringUtil.getString(com.paypal.android.sdk.ft.TWO_FACTOR_AUTH_ENTER_MOBILE_NUMBER))
                .setAdapter(this.adapter, new DialogItemClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
