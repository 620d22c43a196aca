/*
 * Carries an enable flag together with integer hp and lp values.
 */
package com.veldario.miaoya.common.network.model

data class BpCalibrationBean(
    val enable: Boolean,
    val hp: Int,
    val lp: Int
)
