package com.torsazo.ticwear.apps.taxi;

import java.io.Serializable;

/**
 * State of a taxi booking as the watch sends it: which step the user is at, and the result of
 * the voice service that started it.
 */
public class TaxiContext implements Serializable {
    private static final long serialVersionUID = 1L;

    // "success" when the voice service understood the request.
    public String status;
    public String errMsg;
    // 1 phone input, 2 code input, 7 status check, 10 create order, 11 cancel order.
    public int step;
}
