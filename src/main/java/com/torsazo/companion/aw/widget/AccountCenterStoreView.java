/*
 * A store section of the account screen with one entry button and four text links. One click
 * handler maps the tapped view's id to a store address. That address goes to StoreTabActivity as
 * an intent extra, started from the context the view was built with.
 */
package com.torsazo.companion.aw.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.main.StoreTabActivity;

import app.core.TextFont;

public class AccountCenterStoreView extends RelativeLayout implements OnClickListener {
    public Context context;

    public RelativeLayout storeButton;
    public TextView couponView;
    public TextView orderView;
    public TextView addressView;
    public TextView supportView;

    public AccountCenterStoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountCenterStoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(context).inflate(R.layout.layout_my_store, this, true);
        storeButton = findViewById(R.id.rl_go_store);
        couponView = findViewById(R.id.tv_coupon);
        orderView = findViewById(R.id.tv_store_order);
        addressView = findViewById(R.id.tv_deliver_address);
        supportView = findViewById(R.id.tv_customer_support);
        // The button label and four links get the regular font; the section heading gets the
        // medium font below.
        TextFont.applyFont(new TextView[]{findViewById(R.id.go_to_store), addressView, supportView, couponView, orderView}, "fonts/google_sans_regular.ttf");
        TextFont.applyFont(new TextView[]{findViewById(R.id.tv_store)}, "fonts/GoogleSans-Medium.ttf");
        // All five targets share this view as their listener, and onClick tells them apart by view
        // id.
        storeButton.setOnClickListener(this);
        couponView.setOnClickListener(this);
        orderView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        supportView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each known id maps to one store page. Any other id falls through to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.rl_go_store:
                openStoreUrl("https://www.shop.example?utm_source=shopapp&utm_medium=app&utm_campaign=shopapp");
                break;
            case R.id.tv_coupon:
                openStoreUrl("https://www.shop.example/account/coupon");
                break;
            case R.id.tv_store_order:
                openStoreUrl("https://www.shop.example/account/orders");
                break;
            case R.id.tv_deliver_address:
                openStoreUrl("https://www.shop.example/account/addresses");
                break;
            case R.id.tv_customer_support:
                openStoreUrl("https://www.shop.example/pages/support");
                break;
            default:
                break;
        }
    }

    /**
     * The address travels under the extra key "store_args", and StoreTabActivity reads it from
     * there.
     */
    public final void openStoreUrl(String url) {
        Intent intent = new Intent();
        intent.putExtra("store_args", url);
        intent.setClass(context, StoreTabActivity.class);
        context.startActivity(intent);
    }
}
