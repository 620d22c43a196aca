/*
 * Holds one temperature entry; userTemp is a String while the counts are Int.
 */
package com.veldario.miaoya.common.network.model

data class TempLast(
    val id: Int,
    val tempDate: String,
    val tempLength: Int,
    val tempNum: Int,
    val temptDay: String,
    val userTemp: String
)
