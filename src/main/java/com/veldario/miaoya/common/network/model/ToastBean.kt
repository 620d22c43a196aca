/*
 * Carries a title and an interval, both as non-null strings.
 */
package com.veldario.miaoya.common.network.model

data class ToastBean(
    val title: String,
    val interval: String
)
