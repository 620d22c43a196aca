/*
 * Carries an order string and a pay type, both non-null strings.
 */
package com.veldario.miaoya.common.network.model

data class AliParamsBean(
    val orderStr: String,
    val payType: String
)
