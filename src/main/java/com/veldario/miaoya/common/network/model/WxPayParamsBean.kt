/*
 * Carries a set of payment parameters, with every field held as a string.
 */
package com.veldario.miaoya.common.network.model

data class WxPayParamsBean(
    val packageStr: String,
    var appid: String,
    val noncestr: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String,
    val payType: String
)
