/*
 * Immutable value pairing two integers, high and low, with value-based equality.
 */
package com.veldario.miaoya.common.network.model

data class JsBpCalibrationBean(
    val high: Int,
    val low: Int
)
