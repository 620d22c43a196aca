/*
 * Holds a store's name, string coordinates, projects and reservation URL; only lat and lng are
 * mutable.
 */
package com.veldario.miaoya.common.network.model

data class LatelyStoreBean(
    val id: Int,
    val isStore: Int,
    var lat: String,
    var lng: String,
    val msg: String,
    val projectList: List<Project>,
    val reserveWebUrl: String,
    val storeName: String
)
