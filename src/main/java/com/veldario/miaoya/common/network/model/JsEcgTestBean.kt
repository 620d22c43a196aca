/*
 * Wraps one java.util.ArrayList of integers, and that list itself stays mutable.
 */
package com.veldario.miaoya.common.network.model

import java.util.ArrayList

data class JsEcgTestBean(
    val data: ArrayList<Int>
)
