package com.veldario.miaoya.common.network.model

//开启聊天
data class ChatBean(var targetId:String?,var title:String?,var type:Int?)
