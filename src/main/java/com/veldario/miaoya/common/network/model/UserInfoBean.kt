/*
 * Holds a user's avatar URL, id and nickname; the id is a String.
 */
package com.veldario.miaoya.common.network.model

data class UserInfoBean(
    val avatarUrl: String,
    val id: String,
    val nickName: String
)
