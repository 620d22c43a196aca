/*
 * Pairs highValue and lowValue, both kept as strings rather than numbers.
 */
package com.veldario.miaoya.common.network.model

data class JsHealthPressBean(
    val highValue: String,
    val lowValue: String
)
