/*
 * Holds a lat and lng pair as doubles, compared by value.
 */
package com.veldario.miaoya.common.network.model

data class JsNavBean(
    val lat: Double,
    val lng: Double
)
