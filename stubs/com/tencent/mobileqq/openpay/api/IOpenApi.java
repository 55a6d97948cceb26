package com.tencent.mobileqq.openpay.api;

/**
 * Stand-in for QQ Wallet's pay API handle (a payment service that can't be had here). The app
 * only holds it; no payment call goes through it.
 */
public interface IOpenApi {
}
