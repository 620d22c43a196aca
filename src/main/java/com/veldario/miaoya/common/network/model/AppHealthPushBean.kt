/*
 * Title and content text of a health push message.
 */
package com.veldario.miaoya.common.network.model

data class AppHealthPushBean(
    val title: String,
    val content: String
)
