package com.veldario.miaoya.common.network.model

/**
 * 心电最新数据
 * */
data class EcgHrLast(val heartDate: String,val heartDay: String,val heartLength: Int,val heartNum: Int,
                     val heartRate: Int,val id: Int,val updateDate: Int)
