/*
 * Carries a login result: a Long id, token, rongyunToken and profile fields, where only number and
 * gradeName may be null.
 */
package com.veldario.miaoya.common.network.model

data class LoginBean(val id:Long, val token: String,
                     val rongyunToken: String,
                     val avatarUrl:String,
                     val nickName:String,
                     val phone:String,
                     val number:String?,
                     val gradeName:String?
)
