/*
 * Holds a login result that pairs a Member with a success string.
 */
package com.veldario.miaoya.common.network.model

data class WXAuthorizeLoginBean(
    val member: Member,
    val success: String
)
