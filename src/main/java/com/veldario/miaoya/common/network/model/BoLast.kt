/*
 * Holds an id, an integer updateDate and bo-prefixed date, day, length, count and rate.
 */
package com.veldario.miaoya.common.network.model

data class BoLast(
    val boDate: String,
    val boDay: String,
    val boLength: Int,
    val boNum: Int,
    val boRate: String,
    val id: Int,
    val updateDate: Int
)
