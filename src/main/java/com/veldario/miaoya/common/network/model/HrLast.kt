package com.veldario.miaoya.common.network.model

/**
 * 最后一次手环数据
 */
data class HrLast(
    val heartDate: String,
    val heartDay: String,
    val heartLength: Int,
    val heartNum: Int,
    val heartRate: Int,
    val id: Int,
    val updateDate: Int
)
