package com.belnelix.app.util

import java.util.Currency

/**
 * Symbol of an ISO 4217 currency code in the default locale ("USD" gives "$" or "US$"); an unknown
 * or missing code gives the code itself, or "" for null.
 */
fun currencySymbol(currencyCode: String?): String {
    if (currencyCode.isNullOrBlank()) return ""
    return runCatching { Currency.getInstance(currencyCode.uppercase()).symbol }.getOrDefault(currencyCode)
}
