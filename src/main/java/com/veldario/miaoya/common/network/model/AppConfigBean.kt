/*
 * Config with host, hostH5, partner id and key; every field is reassignable.
 */
package com.veldario.miaoya.common.network.model

data class AppConfigBean(
    var host: String,
    var hostH5: String,
    var partnerId: String,
    var partnerKey: String
)
