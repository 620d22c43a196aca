/*
 * Holds a member's profile and tokens with id as a String; only number and gradeName are nullable.
 */
package com.veldario.miaoya.common.network.model

data class Member(
    val avatarUrl: String,
    val id: String,
    val nickName: String,
    val openId: String,
    val token: String,
    val rongyunToken: String,
    val accessToken: String,
    val phone: String,
    val number: String?,
    val gradeName: String?
)
