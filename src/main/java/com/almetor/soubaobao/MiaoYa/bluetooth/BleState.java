package com.almetor.soubaobao.MiaoYa.bluetooth;

/**
 * 描述：蓝牙状态
 */
/**
 * 连接中;
 * 连接了;
 * 断开连接;
 * 服务已经发现了;
 **/
public enum BleState {
    CONNECTING,//连接中;
    CONNECTED,//连接了;
    DISCONNECTED,//断开连接;
    /**
     * Unlike the other constants this one is mixed case; renaming it breaks any lookup by name.
     */
    ServicesDiscovered,//服务已经发现了;
}
