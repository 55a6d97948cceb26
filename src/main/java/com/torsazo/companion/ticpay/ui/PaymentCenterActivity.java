package com.torsazo.companion.ticpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.R;

import app.core.AccountSettings;
import app.core.BankCardFragment;

/**
 * The ticpay cards on the watch: tab 0 the bank cards, tab 1 the bus cards. Cards belong to a
 * phone number, so without a bound number the user binds one first and comes back here.
 */
public class PaymentCenterActivity extends AppCompatActivity {
    public static final String EXTRA_TAB = "tab";
    public static final int TAB_BANK_CARD = 0;
    public static final int TAB_BUS_CARD = 1;

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, PaymentCenterActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String phone = AccountSettings.getInstance(getApplicationContext()).getPhoneNumber();
        if (TextUtils.isEmpty(phone)) {
            startActivity(new Intent(this, BindPhoneNumberActivity.class));
            finish();
            return;
        }
        int tab = getIntent().getIntExtra(EXTRA_TAB, TAB_BANK_CARD);
        if (tab == TAB_BUS_CARD) {
            // The bus cards have their own page.
            PayActivity.start(this);
            finish();
            return;
        }
        setTitle(R.string.label_bank_card);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new BankCardFragment())
                    .commit();
        }
    }
}
