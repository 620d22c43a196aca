/*
 * Battery value and battery state, both kept as plain integers.
 */
package com.veldario.miaoya.common.network.model

data class Battery(
    val battery: Int,
    val batteryState: Int
)
