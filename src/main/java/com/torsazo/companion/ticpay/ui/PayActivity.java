package com.torsazo.companion.ticpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.R;

/**
 * Stand-in for the bus card page. Bus cards are issued and paid through the transit-card TSM
 * service, which can't be had here, so the page only tells that no bus card is available; it
 * never opens or pays for a card.
 */
public class PayActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PayActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.label_bus_card_pay);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.bus_card_service_unavailable);
        setContentView(message);
    }
}
