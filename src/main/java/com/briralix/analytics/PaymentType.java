package com.briralix.analytics;

/**
 * Way a charge is paid. The name (for example "ALIPAY") is what goes into the charge_request
 * record.
 */
public enum PaymentType {
    TENPAY,
    ALIPAY,
    PAYPAL,
    ONLINE_BANKING,
    CREDIT,
    OTHER
}
