/*
 * Serialises writes to one GATT characteristic and picks the write size for the push transfer.
 * sendCommand appends frames to dataList and writes the head only when it is the sole entry, and
 * onCharacteristicWrite drops the head on success and writes the new head. Handler messages retry
 * a write that failed to start and drop a head that waits too long. onMtuChanged sets
 * PACKAGE_INTERVAL, the number of 20-byte units per write that MrdPushParse uses to pad and bundle
 * every frame, then sends the screen-info request that starts the exchange. Received data reaches
 * MrdPushParse only while a transfer is running.
 */
package com.lorretra.sdk_mrd2019.push;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class MrdPushCore {
    /**
     * Lazily created by getInstance; the instance owns the single MrdPushParse.
     */
    public static MrdPushCore instance;
    public MrdPushParse mrdPushParse;
    public BluetoothGatt bluetoothGatt;

    /**
     * 写数据包间隔
     */
    public static int PACKAGE_INTERVAL = 1;

    /**
     * When null, sendCommandAsync falls back to built-in service and characteristic UUIDs.
     */
    public UUID serviceId;
    public UUID characteristicId;
    /**
     * 连接超时
     */
    public final int CONNECT_OUT_TIME = 10 * 1000;
    public final int SERVICES_DISCOVERED_OUT_TIME = 15 * 1000;

    /**
     * 连接中
     */
    public final int HAN_CCONNECTING = 1000;
    /**
     * 已连接
     */
    public final int HAN_CCONNECTED = 1001;
    /**
     * 搜索服务中
     */
    public final int HAN_SERVICES_DISCOVEREDING = 1100;
    /**
     * 搜索服务完成
     */
    public final int HAN_SERVICES_DISCOVERED = 1005;
    /**
     * 重新发送一次数据
     */
    public final int HAN_RE_POST = 1002;
    /**
     * 再次重发数据
     */
    public final int HAN_RE_POST_ON = 1003;
    /**
     * 数据丢包
     */
    public final int HAN_LOSTNOTI = 1004;
    /**
     * 移除队列
     */
    public final int HAN_REMO = 1006;
    /**
     * Mtu 请求超时
     */
    public final int FLAG_MTU_REQUEST_TIME_OUT = 100001;
    /**
     * 最大mtu
     */
    public final int MTU_MAX = 20 + 143;


    /**
     * Pending frames; element 0 is the frame being written and is removed only by a successful
     * write callback or by the HAN_REMO and HAN_RE_POST_ON drop paths.
     */
    public CopyOnWriteArrayList<byte[]> dataList = new CopyOnWriteArrayList<>();
    /**
     * Created without an explicit Looper, so it binds to the Looper of the thread that constructs
     * this object, and that thread must have one.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Second attempt at a frame whose write did not start; if it fails too, a third
                // attempt is scheduled 300 ms later.
                case HAN_RE_POST:
                    if (msg.obj != null) {
                        if (!sendCommandAsync((byte[]) msg.obj)) {
                            Message handlerMsg = new Message();
                            handlerMsg.what = HAN_RE_POST_ON;
                            handlerMsg.obj = msg.obj;
                            handler.sendMessageDelayed(handlerMsg, 300);
                        }
                    }
                    break;
                // On a third failure the frame is dropped and the next frame in the queue, if any,
                // is written.
                case HAN_RE_POST_ON:
                    if (msg.obj != null) {
                        if (!sendCommandAsync((byte[]) msg.obj)) {
                            // List lookup on arrays compares by identity, so only the exact frame
                            // that failed is removed.
                            if (dataList.contains(msg.obj)) {
                                dataList.remove(msg.obj);
                                if (dataList.size() >= 1) {
                                    if (!sendCommandAsync(dataList.get(0))) {
                                        if (dataList.size() > 0) {
                                            Message handlerMsg = new Message();
                                            handlerMsg.what = HAN_RE_POST;
                                            handlerMsg.obj = dataList.get(0);
                                            handler.sendMessageDelayed(handlerMsg, 100);
                                        }
                                    }
                                }

                            }
                        }
                    }
                    break;
                // Armed by sendCommand when a frame queues behind another; every write attempt
                // cancels it, so it fires only after 3 s with no attempt, then drops the head and
                // writes the next frame.
                case HAN_REMO:
                    if (dataList.size() > 0) {
                        dataList.remove(0);
                    }
                    if (dataList.size() >= 1) {
                        if (!sendCommandAsync(dataList.get(0))) {
                            if (dataList.size() > 0) {
                                Message handlerMsg = new Message();
                                handlerMsg.what = HAN_RE_POST;
                                handlerMsg.obj = dataList.get(0);
                                handler.sendMessageDelayed(handlerMsg, 100);
                            }
                        }
                    }
                    break;

                // No MTU reply within 3 s: the screen-info request is sent anyway, padded for the
                // current PACKAGE_INTERVAL.
                case FLAG_MTU_REQUEST_TIME_OUT:
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    outputStream.write(0xFC);
                    outputStream.write(0x0F); //主函数号
                    outputStream.write(0x68); //子函数号
                    if (outputStream.size() < PACKAGE_INTERVAL * 20) {
                        byte[] last = new byte[PACKAGE_INTERVAL * 20 - outputStream.size()];
                        outputStream.write(last, 0, last.length);
                    }
                    sendCommand(outputStream.toByteArray());
                    break;

            }
        }
    };

    public MrdPushCore() {
        // The parser keeps a back-reference so that it can queue frames through sendCommand.
        mrdPushParse = new MrdPushParse(this);
        handler.sendEmptyMessageDelayed(HAN_CCONNECTING, CONNECT_OUT_TIME);
        handler.sendEmptyMessageDelayed(HAN_SERVICES_DISCOVEREDING, SERVICES_DISCOVERED_OUT_TIME);
    }

    public static MrdPushCore getInstance() {
        if (instance == null) {
            synchronized (MrdPushCore.class) {
                if (instance == null) {
                    instance = new MrdPushCore();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps any service and characteristic IDs set earlier by the three-argument overload.
     */
    public void init(BluetoothGatt bluetoothGatt) {
        this.bluetoothGatt = null;
        this.bluetoothGatt = bluetoothGatt;
    }

    public void init(BluetoothGatt bluetoothGatt, UUID serviceId, UUID characteristicId) {
        this.bluetoothGatt = null;
        this.bluetoothGatt = bluetoothGatt;
        this.serviceId = serviceId;
        this.characteristicId = characteristicId;
    }

    /**
     * 更改当前mtu
     * @param mtu
     */
    @SuppressLint("NewApi")
    public void chanceMtu(int mtu) {
        //setMtu
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Below API 21 nothing is requested, so no screen-info request follows from this
                // call.
                bluetoothGatt.requestMtu(mtu);
            startMtuRequestTimeOut();
        }
    }

    /**
     * 启动mtu请求超时handle
     */
    private void startMtuRequestTimeOut() {
        // Re-arming replaces a pending timeout, so only the latest MTU request is timed.
        if (handler.hasMessages(FLAG_MTU_REQUEST_TIME_OUT)) {
            handler.removeMessages(FLAG_MTU_REQUEST_TIME_OUT);
        }
        handler.sendEmptyMessageDelayed(FLAG_MTU_REQUEST_TIME_OUT, 3000);
    }

    /**
     * 移除mtu请求超时handle
     */
    private void removeMtuRequestTimeOut() {
        if (handler.hasMessages(FLAG_MTU_REQUEST_TIME_OUT)) {
            handler.removeMessages(FLAG_MTU_REQUEST_TIME_OUT);
        }
    }

    public MrdPushParse getMrdPushParse() {
        return mrdPushParse;
    }

    /**
     * Expected to be called from the app's GATT MTU callback; it first cancels the MTU timeout
     * armed by chanceMtu.
     */
    public void onMtuChanged(int mtu, int status) {
        removeMtuRequestTimeOut();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // MTU_MAX is 163, which minus the 3-byte ATT header leaves 160 bytes, exactly 8 units
            // of 20, so the interval becomes 8; 83 to 162 leave at least 80 bytes and give 4; 23
            // or anything above 163 gives 1; a failed status keeps the previous interval.
            if (mtu == MTU_MAX) {
                PACKAGE_INTERVAL = 8;
            } else if (mtu <= MTU_MAX && mtu >= MTU_MAX - 80) {
                PACKAGE_INTERVAL = 4;
            } else {
                PACKAGE_INTERVAL = 1;
            }
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(0xFC);
        outputStream.write(0x0F); //主函数号
        outputStream.write(0x68); //子函数号
        // At interval 8 the 3-byte request gets 157 zero bytes and goes out as one 160-byte write.
        if (outputStream.size() < PACKAGE_INTERVAL * 20) {
            byte[] last = new byte[PACKAGE_INTERVAL * 20 - outputStream.size()];
            outputStream.write(last, 0, last.length);
        }
        //请求手表屏幕信息
        sendCommand(outputStream.toByteArray());
    }

    /**
     * Expected to be called from the app's GATT write callback; a failed write leaves the head in
     * place, so the same frame is written again below.
     */
    public void onCharacteristicWrite(int status, BluetoothGattCharacteristic characteristic) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (dataList.size() > 0) {
                dataList.remove(0);
            }
        }
        if (dataList.size() > 0) {
            if (!sendCommandAsync(dataList.get(0))) {
                if (dataList.size() > 0) {
                    Message msg = new Message();
                    msg.what = HAN_RE_POST;
                    msg.obj = dataList.get(0);
                    handler.sendMessageDelayed(msg, 100);
                }
            }
        }

        if (mrdPushParse.isStart()) {
            mrdPushParse.onCharacteristicWrite(characteristic);
        }
    }

    /**
     * 外部调用接口-接收数据
     * @param data
     */
    public void readData(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] & 0xff);
        }
        // Any received data cancels a pending HAN_LOSTNOTI message.
        if (handler.hasMessages(HAN_LOSTNOTI)) {
            handler.removeMessages(HAN_LOSTNOTI);
        }

        // Outside a transfer, received data is ignored.
        if (mrdPushParse.isStart()) {
            mrdPushParse.readData(data);
        }
    }

    /**
     * 外部调用接口-发送数据
     *
     * @param command
     */
    public void sendCommand(byte[] command) {
        // If the queue was empty the frame is written at once and a failure to start is retried
        // after 100 ms; otherwise it waits until onCharacteristicWrite reaches it.
        dataList.add(command);
        if (dataList.size() == 1) {
            if (!sendCommandAsync(dataList.get(0))) {
                if (dataList.size() > 0) {
                    Message msg = new Message();
                    msg.what = HAN_RE_POST;
                    msg.obj = dataList.get(0);
                    handler.sendMessageDelayed(msg, 100);
                }
            }
        } else {
            if (!handler.hasMessages(HAN_REMO)) {
                handler.sendEmptyMessageDelayed(HAN_REMO, 3000);
            }
        }
    }

    /**
     * 内部发送二进制
     * @param value
     * @return true 如果等待写入操作启动是成功的
     */
    private boolean sendCommandAsync(byte[] value) {
        // Returns true only when the write was started, and the frame stays in dataList either
        // way; any exception counts as a failure.
        try {
            if (handler.hasMessages(HAN_REMO)) {
                handler.removeMessages(HAN_REMO);
            }
            if (value == null) {
                return false;
            }
            if (bluetoothGatt == null) {
                return false;
            }
            BluetoothGattService gattService;
            if (serviceId == null) {
                gattService = bluetoothGatt.getService(UUID.fromString("f000efe0-0451-4000-0000-00000000b000"));
            } else {
                gattService = bluetoothGatt.getService(serviceId);
            }
            if (gattService == null) {
                return false;
            }
            BluetoothGattCharacteristic characteristic;
            if (characteristicId == null) {
                characteristic = gattService.getCharacteristic(UUID.fromString("f000efe1-0451-4000-0000-00000000b000"));
            } else {
                characteristic = gattService.getCharacteristic(characteristicId);
            }
            if (characteristic == null) {
                return false;
            }
            characteristic.getWriteType();
            characteristic.setValue(value);
            ByteToString(value);
            // Write without response: the device sends no write response, and queue pacing relies
            // on onCharacteristicWrite.
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            return bluetoothGatt.writeCharacteristic(characteristic);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 将byte转换成十六进制字符串便于阅读（Hex输出）
     * @param bytes
     * @return
     */
    public static String ByteToString(byte[] bytes) {
        // Formats each byte as two upper-case hex digits and a space, so C0 01 gives "C0 01 ";
        // null or empty input gives "".
        if ((bytes == null) || (bytes.length == 0))
            return "";
        StringBuilder strBuilder = new StringBuilder(bytes.length);
        for (byte b : bytes)
            strBuilder.append(String.format("%02X ", b));
        return strBuilder.toString();
    }
}
