/*
 * An immutable record of one transaction's mode, status, provider, amount and references, all as
 * non-null strings.
 */
package com.zaldenix.`in`.model

import androidx.annotation.Keep

@Keep
data class TxnDetail(
    val id: String,
    val mode: String,
    val status: String,
    val serviceProvider: String,
    val amount: String,
    val txnId: String,
    val bankRefNo: String,
    val txnTime: String
)
