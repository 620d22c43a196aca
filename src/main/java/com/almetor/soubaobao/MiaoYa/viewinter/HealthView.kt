/*
 * Declares the callbacks a view implements to receive results: questionnaire, user info,
 * lately-store and report fetches with their error messages, BleState changes, raw byte arrays,
 * connect outcomes, device clicks and a refresh. Every method has an empty default body, so an
 * implementer overrides only what it needs.
 */
package com.almetor.soubaobao.MiaoYa.viewinter

import android.bluetooth.BluetoothDevice
import com.almetor.soubaobao.MiaoYa.bluetooth.BleState
import com.veldario.miaoya.common.network.model.BasicsQuestionnaireBean
import com.veldario.miaoya.common.network.model.LatelyStoreBean
import com.veldario.miaoya.common.network.model.StoreReportBean
import com.veldario.miaoya.common.network.model.UserInfoBean

interface HealthView : MvpView {
    fun getBasicsQuestionnaireSuccess(model: BasicsQuestionnaireBean) {}
    fun getUserInfoSuccess(model: UserInfoBean) {}

    fun onChange(state: BleState?) {}
    fun onReadChange(datas: ByteArray?) {}
    fun connectSuccess() {}
    fun connectFailed() {}
    fun getLatelyStoreSuccess(model: LatelyStoreBean?) {}
    fun getLatelyStoreError(msg: String) {}
    fun onDeviceClick(position: Int, bean: BluetoothDevice) {}
    fun refreshHealthBase() {}
    fun getHealthReportSuccess(model: StoreReportBean?) {}
    fun getHealthReportError(msg: String) {}


}
