package com.veldario.miaoya.common.network.model

data class MsgUnreadCountBean(val orderNoticeCount: Int, val interactiveCount: Int, val accountNoticeCount: Int)
