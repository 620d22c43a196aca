/*
 * Carries steps, km and cal as strings, so nothing here parses numbers.
 */
package com.veldario.miaoya.common.network.model

data class JsHealthStepsBean(
    val steps: String,
    val km: String,
    val cal: String
)
