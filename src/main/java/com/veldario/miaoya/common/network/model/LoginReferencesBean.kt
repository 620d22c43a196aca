/*
 * Pairs a referencesId with its referencesType; either may be null.
 */
package com.veldario.miaoya.common.network.model

data class LoginReferencesBean(
    val referencesId:String?,
    val referencesType:String?
)
