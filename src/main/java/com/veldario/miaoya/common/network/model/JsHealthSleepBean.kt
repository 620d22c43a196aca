/*
 * Holds startTime, endTime and four sum fields, every one typed as a String.
 */
package com.veldario.miaoya.common.network.model

data class JsHealthSleepBean(
    val startTime: String,
    val endTime: String,
    val sumClearTime: String,
    val sumDeepTime: String,
    val sumLowTime: String,
    val sumTime: String
)
