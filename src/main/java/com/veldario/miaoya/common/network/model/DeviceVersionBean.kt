package com.veldario.miaoya.common.network.model

//获取固件升级版本
data class DeviceVersionBean(var firmwareType: String, var firmwareVersion: String)
