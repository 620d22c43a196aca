/*
 * Holds one step record as an immutable value whose fields are all non-null, with both dates kept
 * as strings.
 */
package com.veldario.miaoya.common.network.model

data class StepRealTime(
    val hisCount: Int,
    val hisLength: Int,
    val id: Int,
    val sportMode: Int,
    val stepCalorie: Int,
    val stepDate: String,
    val stepDay: String,
    val stepMileage: Int,
    val stepNum: Int,
    val stepTime: Int,
    val stepType: Int
)
