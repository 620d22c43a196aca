/*
 * Screen that shows health content in a scrolling view and swaps in a top bar once the user
 * scrolls. The base onCreate sets the layout and then calls initView, which makes the status bar
 * transparent with dark text, sets the header title text and colour, hides the back button and
 * attaches the scroll listener. Each HealthView callback overridden here only calls super, which
 * goes to HealthView's own implementation because the base activity declares none of them.
 */
package com.almetor.soubaobao.MiaoYa

import android.bluetooth.BluetoothDevice
import android.view.View

import androidx.core.widget.NestedScrollView

import com.almetor.soubaobao.MiaoYa.base.MiaoyaBaseActivity
import com.almetor.soubaobao.MiaoYa.bluetooth.BleState
import com.almetor.soubaobao.MiaoYa.util.StringUtils
import com.almetor.soubaobao.MiaoYa.viewinter.HealthView
import com.almetor.soubaobao.R
import com.veldario.miaoya.common.network.model.BasicsQuestionnaireBean
import com.veldario.miaoya.common.network.model.LatelyStoreBean
import com.veldario.miaoya.common.network.model.StoreReportBean
import com.veldario.miaoya.common.network.model.UserInfoBean
import kotlinx.android.synthetic.main.activity_miao_ya.*

class MiaoYaActivityMiaoya : MiaoyaBaseActivity(), HealthView {

    private var mHealthBase: BasicsQuestionnaireBean? = null

    private var mStoreReport: StoreReportBean? = null


    override fun initView() {
        //设置全屏
        setStatusBarBgFull()
        tv_head_title.text = resources.getString(R.string.health_title)
        // With the back button gone, the base onClick branch that finishes on sdv_head_back cannot
        // be reached from the header.
        sdv_head_back.visibility = View.GONE
        tv_head_title.setTextColor(resources.getColor(R.color.color_f333))
        initListener()

    }

    private fun initListener() {
        // The listener fires on every scroll step, so the top bar's visibility always follows the
        // current offset, including after scrolling back up.
        nsv_health.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                changeBarView(scrollY)
            }
        })
    }

    // 滚动超过 2dp 时显示顶部栏
    private fun changeBarView(scrollY: Int) {
        // The threshold is StringUtils.dip2px(this, 2f) pixels. An offset at or above it shows the
        // bar, and anything below it, including 0 at the top, hides it.
        if(scrollY >= StringUtils.dip2px(this,2f)){
            // The safe call makes the toggle do nothing when the synthetic lookup for
            // ll_health_top returns null.
            ll_health_top?.visibility = View.VISIBLE
        }else{
            ll_health_top?.visibility = View.GONE
        }
    }

    // The base onCreate inflates this id only because it is greater than 0.
    override fun getLayoutId() = R.layout.activity_miao_ya

    // This is called last in onCreate, after initView, so it could rely on views already being set
    // up.
    override fun initData() {

    }

    override fun refreshHealthBase() {
        super.refreshHealthBase()
    }

    override fun connectSuccess() {
        super.connectSuccess()
    }

    override fun connectFailed() {
        super.connectFailed()

    }

    override fun getBasicsQuestionnaireSuccess(model: BasicsQuestionnaireBean) {
        super.getBasicsQuestionnaireSuccess(model)
    }

    override fun getHealthReportSuccess(bean: StoreReportBean?) {
        super.getHealthReportSuccess(bean)
    }

    override fun getHealthReportError(msg: String) {
        super.getHealthReportError(msg)
    }

    override fun onDeviceClick(position: Int, bean: BluetoothDevice) {
        super.onDeviceClick(position, bean)
    }

    override fun onChange(state: BleState?) {
        super.onChange(state)

    }

    override fun onReadChange(datas: ByteArray?) {
        super.onReadChange(datas)
    }

    override fun getUserInfoSuccess(model: UserInfoBean) {
        super.getUserInfoSuccess(model)
    }

    override fun getLatelyStoreSuccess(bean: LatelyStoreBean?) {
        super.getLatelyStoreSuccess(bean)
    }

    override fun getLatelyStoreError(msg: String) {
        super.getLatelyStoreError(msg)
    }
}
