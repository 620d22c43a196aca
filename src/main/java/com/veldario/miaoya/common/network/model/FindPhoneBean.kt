/*
 * Immutable data class of five Boolean flags and one Int timeout.
 */
package com.veldario.miaoya.common.network.model

data class FindPhoneBean(val isFindApp: Boolean, val isFindDevice: Boolean, val isLostApp: Boolean,
                         val isSuccess: Boolean, val onOff: Boolean, val timeout: Int)
