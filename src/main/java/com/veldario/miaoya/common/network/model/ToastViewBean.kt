/*
 * Carries four non-null text strings, compared by value as a data class.
 */
package com.veldario.miaoya.common.network.model

data class ToastViewBean(
    val title: String,
    val info: String,
    val cancleText: String,
    val sureText: String
)
