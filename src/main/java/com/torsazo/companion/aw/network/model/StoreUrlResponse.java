package com.torsazo.companion.aw.network.model;

import app.core.BaseResponse2;

/**
 * The smart-home cloud's reply to the store (mall) address request.
 */
public class StoreUrlResponse extends BaseResponse2 {
}
