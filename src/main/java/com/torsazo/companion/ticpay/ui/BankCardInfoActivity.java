package com.torsazo.companion.ticpay.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.torsazo.companion.R;

import app.core.BankCardItem;
import app.core.BankCardManager;
import app.core.BankCardUtils;

/**
 * One bank card of the watch: its face, status and number. The list opens it with the transition
 * names of the shared views ("image", "text1", "text2"); the add flow opens it with "downloading"
 * for the card it has just applied for, and gets RESULT_OK once that card is in the card list.
 */
public class BankCardInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String aid = getIntent().getStringExtra("appAid");
        BankCardItem card = BankCardManager.getInstance().findCardByAid(aid);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        TextView status = new TextView(this);
        TextView number = new TextView(this);
        ViewCompat.setTransitionName(preview, getIntent().getStringExtra("image"));
        ViewCompat.setTransitionName(status, getIntent().getStringExtra("text1"));
        ViewCompat.setTransitionName(number, getIntent().getStringExtra("text2"));
        content.addView(preview);
        content.addView(status);
        content.addView(number);
        setContentView(content);
        setTitle(R.string.label_bank_card);

        if (card == null) {
            status.setText(R.string.ticpay_card_status_unavailable);
            return;
        }
        setTitle(card.getTitle());
        Glide.with(this).load(card.iconUrl).placeholder(R.drawable.bank_card_empty).into(preview);
        status.setText(BankCardUtils.getCardStatusText(card.status));
        number.setText(card.getDisplayNumber());
        if (getIntent().getBooleanExtra("downloading", false)) {
            setResult(RESULT_OK);
        }
    }
}
