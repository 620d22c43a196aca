/*
 * Base for activities that fixes the start-up order, the orientation and the navigation
 * animations. onCreate stores the application, locks portrait, sets the subclass layout when its
 * id is positive, then calls initView(Bundle), initView() and initData in that order. Navigation
 * helpers build an Intent with optional extras and pair each start or finish with a slide: forward
 * for launching, backward for finish and back. Status bar helpers first hand the bar itself to
 * StatusBarUtil, then call setUiTextColor, which picks the text-colour method by API level.
 */
package com.almetor.soubaobao.MiaoYa.base

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.almetor.soubaobao.AppApplication
import com.almetor.soubaobao.MiaoYa.util.StatusUiTextUtils
import com.almetor.soubaobao.R
import com.almetor.soubaobao.utils.LUtil
import com.almetor.soubaobao.utils.StatusBarUtil

@SuppressLint("RestrictedApi")
abstract class MiaoyaBaseActivity : AppCompatActivity(), View.OnClickListener {


    companion object {
        private val TAG = MiaoyaBaseActivity::class.java.simpleName
    }

    /**
     * This is assigned in onCreate by casting the application to AppApplication, so it is null
     * before then and the cast throws for any other application class.
     */
    var mApp: AppApplication? = null
    /**
     * Starts false and changes only through setFragmentFlag.
     */
    var isContainFragment = false

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    protected abstract fun initData()

    /**
     * 函数名称: onCreate
     * 参数与返回值: [savedInstanceState]
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.mApp = this.application as AppApplication
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // A non-positive id skips setContentView, so such a subclass must build its own views in
        // initView.
        if (this.getLayoutId() > 0) {
            this.setContentView(this.getLayoutId())
        }
        // The Bundle variant runs first, so the no-argument initView can rely on anything it set
        // up.
        initView(savedInstanceState)
        this.initView()
        this.initData()
    }

    /**
     * Each read of resources applies a fresh Configuration after setToDefaults (font scale 1 among
     * other values), so strings, colours and sizes are resolved without the user's font scale.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    open fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * 函数名称:startActivity
     * 参数与返回值:  intent
     */
    fun startActivity(
        cls: Class<*>,
        bundle: Bundle? = null,
        isAnim: Boolean = true
    ) {
        val intent = Intent(this, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
        // With the default isAnim the new screen slides in from the right while this one slides
        // out left.
        if (isAnim) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * 函数名称:startActivityFinish
     * 参数与返回值: intent
     */
    fun startActivityFinish(
        cls: Class<*>,
        bundle: Bundle? = null,
        isAnim: Boolean = true
    ) {
        val intent = Intent(this, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
        if (isAnim) {
            // startFinish and onSuperfinish both call super.finish, skipping this class's finish
            // override, so the backward slide is not applied here.
            startFinish()
        } else {
            onSuperfinish()
        }
    }

    /**
     * 函数名称:startActivityForResult
     */
    protected fun startActivityForResult(
        cls: Class<*>,
        bundle: Bundle? = null,
        requestCode: Int = 0
    ) {
        val intent = Intent(this, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // The requestCode defaults to 0 when omitted.
        startActivityForResult(intent, requestCode)
    }

    /**
     * Goes back without the reverse slide that onBackPressed adds.
     */
    fun onSuperBackPressed() {
        super.onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        )
    }

    override fun onResume() {
        super.onResume()
    }

    protected override fun onPause() {
        super.onPause()
        // On pause the soft keyboard is hidden from the focused view's window. With no focused
        // view there is no token to pass, so nothing is done.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(
                currentFocus!!.windowToken, 0
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only the header back id is handled, and taps on every other id fall to the empty
            // branch.
            R.id.sdv_head_back -> {
                finish()
            }
            else -> {
            }
        }
    }

    override fun finish() {
        super.finish()
        // Every finish() that reaches this override, including the header back tap, animates left
        // to right, mirroring the forward slide.
        overridePendingTransition(
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        )
    }

    fun startFinish() {
        onSuperfinish()
        // This uses the forward slide while closing, so leaving after a launch looks like moving
        // ahead rather than going back.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    fun onSuperfinish() {
        super.finish()
    }

    fun setStatusBarFull(obj: Any, statusbarApha: Int, view: View?) {
        setStatusBarFull(obj, statusbarApha, view, true)
    }

    /**
     * 函数名称: setStatusBarFull
     * 参数与返回值: [obj, statusbarApha, view, isDarkColor]
     */
    fun setStatusBarFull(
        obj: Any,
        statusbarApha: Int,
        view: View?,
        isDarkColor: Boolean
    ) {
        StatusBarUtil.setTranslucentForImageView(this, statusbarApha, view)
        setUiTextColor(isDarkColor)
    }

    fun setStatusBarBgFull() {
        setStatusBarBgFull(true)
    }

    fun setStatusBarBgFull(isDarkColor: Boolean) {
        StatusBarUtil.setTransparent(this)
        setUiTextColor(isDarkColor)
    }

    fun setStatusBarColor(colorId: Int, statusbarApha: Int) {
        setStatusBarColor(colorId, statusbarApha, true)
    }

    /**
     * 函数名称:setStatusBarColor
     * 参数与返回值: colorId, statusbarApha, isDarkColor
     */
    fun setStatusBarColor(
        colorId: Int,
        statusbarApha: Int,
        isDarkColor: Boolean
    ) {
        // setUiTextColor(false) is run first as a probe. When it fails the colour gets the
        // requested alpha, and when it succeeds the alpha is 0. On API 23 and up the probe always
        // succeeds, so alpha 0 is used and then isDarkColor is applied.
        if (setUiTextColor(false) == false) {
            StatusBarUtil.setColor(this, colorId, statusbarApha)
        } else {
            StatusBarUtil.setColor(this, colorId, 0)
        }
        setUiTextColor(isDarkColor)

    }

    fun setStatusBarFullHalf() {
        setStatusBarFullHalf(true)
    }

    fun setStatusBarFullHalf(isDarkColor: Boolean) {
        StatusBarUtil.setTranslucentForImageView(this, null)
        setUiTextColor(isDarkColor)
    }

    /**
     * 全局设置 状态栏字体颜色 和 态栏全屏
     *
     * @param isDarkColor
     * @return UiTextColor 是否成功
     */
    fun setUiTextColor(isDarkColor: Boolean): Boolean {
        // Stays false below KitKat, where no branch runs.
        var isSuccess = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        ) {
            // For KitKat to Lollipop the Flyme method is tried first, and the MIUI method only if
            // Flyme reports failure. Success is whatever that call returns.
            if (StatusUiTextUtils.FlymeSetStatusBarLightMode(
                    window,
                    isDarkColor
                )
            ) {
                isSuccess = true
                LUtil.e("===============Flyme======Flyme==============$isSuccess")
            } else {
                isSuccess = StatusUiTextUtils.MIUISetStatusBarLightMode(
                    window,
                    isDarkColor
                )
                LUtil.e("===============MiUi======MiUi==============$isSuccess")
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isSuccess = true
            if (isDarkColor) {
                // Assigning systemUiVisibility replaces every earlier flag on the decor view.
                // Passing true adds LIGHT_STATUS_BAR for dark status bar text over
                // layout-fullscreen, and passing false leaves only layout-fullscreen.
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }
        return isSuccess
    }

    fun setFragmentFlag(flag: Boolean) {
        isContainFragment = flag
    }
}
