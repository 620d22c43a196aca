/*
 * Pairs an integer flag with a URL string in one immutable value.
 */
package com.veldario.miaoya.common.network.model

data class StoreReportBean(
    val whetherStoreReport: Int,
    val url: String
)
