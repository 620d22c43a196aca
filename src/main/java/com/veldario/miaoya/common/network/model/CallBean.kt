package com.veldario.miaoya.common.network.model

/**
 * 拨打通话
 * */
data class CallBean(val phone :String)
