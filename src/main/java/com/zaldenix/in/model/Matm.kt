/*
 * Holds one transaction record with its merchant credentials, status and timestamps; the optional
 * fields default to an empty string but still accept null.
 */
package com.zaldenix.`in`.model

import androidx.annotation.Keep

@Keep
data class Matm(
    val amount: String,
    val balanceAmount: String? = "",
    val bankName: String? = "",
    val bankRRN: String? = "",
    val cardNumber: String? = "",
    val customerMobile: String,
    val fingPayTxnId: String? = "",
    val id: String,
    val txnId: String,
    val merchantId: String,
    val message: String? = "",
    val remark: String? = "",
    val stan: String? = "",
    val statusId: Int,
    val status: String,
    val superMerchantId: String,
    val superMerchantPassword: String,
    val transactionType: String,
    val txnStatus: String? = "",
    val txnTime: String? = "",
    val userId: String,
    val createdAt: String,
    var isActionLayoutVisible: Boolean = false
)
