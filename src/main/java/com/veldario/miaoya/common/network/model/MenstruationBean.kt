/*
 * Mutable Int fields: a date as year, month and day, plus duration and duration_s.
 */
package com.veldario.miaoya.common.network.model

data class MenstruationBean(
    var year: Int,
    var month: Int,
    var day: Int,
    var duration: Int,
    var duration_s: Int
)
