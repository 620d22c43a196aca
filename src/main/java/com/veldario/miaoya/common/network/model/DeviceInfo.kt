package com.veldario.miaoya.common.network.model

//设备电量信息
data class DeviceInfo(var battery: Int)
