package com.veldario.miaoya.common.network.model

data class Project(var colour: String, val isReserve: String, val projectName: String)
