package com.veldario.miaoya.common.network.model

data class SleepDay(
    val id: Int,
    val sleepAwake: Int,
    val sleepDataType: Int,
    val sleepDay: String,
    val sleepDeep: Int,
    val sleepEndTime: String,
    val sleepLength: Int,
    val sleepLight: Int,
    val sleepNum: Int,
    val sleepStartTime: String,
    val updateDate: Int
)
