package com.veldario.miaoya.common.network.model

data class ShareBean(
    var shareTitle: String?,
    var shareCover: String?,
    var shareSummary: String?,
    var shareUrl: String?,
    var type: Int? = 1,
    var saveImageUrl: String?
)
