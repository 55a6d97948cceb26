package com.torsazo.companion.magic.taxi;

import com.google.gson.annotations.SerializedName;
import com.torsazo.companion.account.network.api.ResponseBean;

/**
 * The taxi service's answer. When it wants an image captcha solved before it sends an SMS code,
 * it fails the request and gives the captcha image's address in redirect_url.
 */
public class TaxiResponseBean extends ResponseBean {
    @SerializedName("redirect_url")
    public String redirectUrl;

    public boolean isImageCode() {
        return !isSuccess() && redirectUrl != null && !redirectUrl.isEmpty();
    }
}
