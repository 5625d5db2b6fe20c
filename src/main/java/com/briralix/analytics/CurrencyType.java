package com.briralix.analytics;

/**
 * Currency of a charge. The name (for example "CNY") is what goes into the charge_request record.
 */
public enum CurrencyType {
    CNY,
    USD,
    EUR
}
