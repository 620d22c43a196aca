/*
 * Describes one version entry; isForce and isUpdate are Int flags, not Boolean, and versionCode is
 * Int.
 */
package com.veldario.miaoya.common.network.model

data class UpdateBean(
    val filePath: String,
    val id: String,
    val isForce: Int,
    val isUpdate: Int,
    val publishTime: String,
    val updateContent: String,
    val versionCode: Int,
    val versionName: String
)
