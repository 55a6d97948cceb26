package com.torsazo.companion.payment;

import com.google.gson.annotations.SerializedName;
import com.torsazo.companion.account.network.api.ResponseBean;

/**
 * The payment server's answer to a binding check: whether password-free payment is on.
 */
public class CheckBindPaymentResponse extends ResponseBean {
    @SerializedName("is_open")
    public boolean isOpen;
}
