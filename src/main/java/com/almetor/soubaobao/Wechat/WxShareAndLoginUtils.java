package com.almetor.soubaobao.Wechat;

import android.content.Context;

import com.almetor.soubaobao.utils.LUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * desc   : 微信分享、登录与小程序跳转
 */
public final class WxShareAndLoginUtils {

    /** The app's id on the WeChat open platform. */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private WxShareAndLoginUtils() {
    }

    /**
     * 打开微信小程序: opens the mini program appId (its original id) at path, in its release
     * version. Without WeChat on the device nothing opens.
     */
    public static void JumpApplet(Context context, String appId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            LUtil.e("WeChat is not installed; mini program " + appId + " not opened");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
