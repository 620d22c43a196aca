package com.veldario.miaoya.common.network.model

data class SaveWave(val x: Int)
