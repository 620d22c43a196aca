package com.veldario.miaoya.common.network.model

data class MsgBean(val jumpUrl: String, val messageContent: String, val messageId: String, val messageTitle: String, val messageType: String, val sendTimeText: String)
