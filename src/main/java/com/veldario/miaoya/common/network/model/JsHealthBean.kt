/*
 * Immutable holder for a single string field, value, compared by content.
 */
package com.veldario.miaoya.common.network.model

data class JsHealthBean(
    val value: String
)
