/*
 * Holds an advertisement's image string and its link URL.
 */
package com.veldario.miaoya.common.network.model

data class AdvertisementBean(
    val image: String,
    val linkUrl: String
)
