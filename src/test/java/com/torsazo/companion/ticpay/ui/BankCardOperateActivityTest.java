package com.torsazo.companion.ticpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.unionpay.tsmservice.ble.UPTsmBleAddon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.BankCardManager;

@RunWith(RobolectricTestRunner.class)
public class BankCardOperateActivityTest {

    @Test
    public void aCardNumberTheIssuerRefusesIsShownAsNotSupportedAndNoCardIsAdded() {
        // The bank card screen has bound the TSM add-on; the bank list's Next opens this page.
        UPTsmBleAddon.getInstance(RuntimeEnvironment.getApplication()).bind();
        BankCardManager.getInstance().create();
        BankCardOperateActivity activity = Robolectric.buildActivity(BankCardOperateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankCardOperateActivity.class))
                .setup().get();

        ((EditText) activity.findViewById(R.id.number_et)).setText("6222021234567890123");
        assertEquals("6222 0212 3456 7890 123",
                ((EditText) activity.findViewById(R.id.number_et)).getText().toString());
        assertTrue(activity.findViewById(R.id.next).isEnabled());
        activity.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.ticpay_card_not_support),
                ((TextView) activity.findViewById(R.id.error_tips)).getText().toString());
        assertTrue(BankCardManager.getInstance().getCards().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
