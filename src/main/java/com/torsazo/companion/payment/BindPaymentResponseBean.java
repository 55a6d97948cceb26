package com.torsazo.companion.payment;

import com.google.gson.annotations.SerializedName;
import com.torsazo.companion.account.network.api.ResponseBean;

/**
 * The payment server's answer to a sign request: on success, the address that opens the payment
 * app's password-free signing page.
 */
public class BindPaymentResponseBean extends ResponseBean {
    @SerializedName("redirect_url")
    public String redirectUrl;
}
