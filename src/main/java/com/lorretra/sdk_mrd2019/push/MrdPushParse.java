/*
 * Runs the push exchange on top of MrdPushCore and MrdCmdTool. start loads the image and asks for
 * the large MTU, after which MrdPushCore sends the screen-info request. readData then answers each
 * device reply with the next frame: the screen-info reply triggers the prepare frame, accepted
 * prepare and block replies trigger getStart, an accepted start triggers the 256 data packets of
 * the block, and the final or timeout reply ends the session. Every send re-arms a 5-second
 * timeout that reports CALL_TIME_OUT and clears the core's queue, and write completions of data
 * packets become progress percentages.
 */
package com.lorretra.sdk_mrd2019.push;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorretra.sdk_mrd2019.utils.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MrdPushParse {
    public MrdCmdTool tool;
    public MrdPushCore core;
    /**
     * Gates readData and the forwarding in MrdPushCore; cleared by removeTimeOut and by the
     * timeout message.
     */
    public boolean isStart = false;
    public ProgressStatusCallback callback;
    public final int FLAG_TIME_OUT = 101;
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Fires when 5 s pass without a send; it needs the callback set by start.
                case FLAG_TIME_OUT:
                    isStart = false;
                    callback.onStatus(MrdPushConst.CALL_TIME_OUT);
                    core.dataList.clear();
                    break;
            }
        }
    };

    public interface ProgressStatusCallback {
        void onProgress(double percent);

        void onStatus(int status);
    }

    public MrdPushParse(MrdPushCore core) {
        this.core = core;
        tool = new MrdCmdTool();
    }

    /**
     * 根据文件路径启动固件升级
     * @param filePath
     * @param sourceVersion
     */
    public void start(String filePath,int sourceVersion,ProgressStatusCallback callback) {
        // If loading the image throws, the exception propagates with isStart already true and the
        // timeout armed, so CALL_TIME_OUT follows 5 s later.
        startTimeOut();
        isStart = true;
        this.callback = callback;
        tool.init(filePath,sourceVersion);
        // The screen-info request is sent from onMtuChanged or from the MTU timeout, not here.
        core.chanceMtu(core.MTU_MAX);
    }
    /**
     * 根据InputStream启动固件升级
     * @param inputStream
     * @param sourceVersion
     * @param callback
     */
    public void start(InputStream inputStream,int sourceVersion,ProgressStatusCallback callback) {
        startTimeOut();
        isStart = true;
        this.callback = callback;
        tool.init(inputStream,sourceVersion);
        core.chanceMtu(core.MTU_MAX);
    }
    public boolean isStart() {
        return isStart;
    }

    /**
     * 恢复默认mtu及包间隔
     */
    private void chanceNormalStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 23 is the default BLE MTU, which matches interval 1; the MTU change again triggers a
            // screen-info request, and readData drops its reply while isStart is false.
            core.chanceMtu(23);
            MrdPushCore.PACKAGE_INTERVAL = 1;
        }
    }

    /**
     * 启动升级超时处理
     */
    private void startTimeOut() {
        if (handler.hasMessages(FLAG_TIME_OUT)) {
            handler.removeMessages(FLAG_TIME_OUT);
        }
        handler.sendEmptyMessageDelayed(FLAG_TIME_OUT, 5 * 1000);
    }

    /**
     * 移除升级超时处理
     */
    private void removeTimeOut() {
        if (handler.hasMessages(FLAG_TIME_OUT)) {
            handler.removeMessages(FLAG_TIME_OUT);
        }
        isStart = false;
    }

    private void send(ByteArrayOutputStream outputStream) {
        startTimeOut();
        // Zero-pads short frames to PACKAGE_INTERVAL * 20 bytes, so a 12-byte start frame becomes
        // 20 bytes at interval 1 or 160 at interval 8; longer frames go out unpadded.
        if (outputStream.size() < MrdPushCore.PACKAGE_INTERVAL * 20) {
            byte[] last = new byte[MrdPushCore.PACKAGE_INTERVAL * 20 - outputStream.size()];
            outputStream.write(last, 0, last.length);
        }
        sendData(outputStream.toByteArray());
    }

    private void send(byte[] data) {
        startTimeOut();
        if (data.length < MrdPushCore.PACKAGE_INTERVAL * 20) {
            byte[] last = new byte[MrdPushCore.PACKAGE_INTERVAL * 20 - data.length];
            data = byteArrayMerger(data, last);
        }
        sendData(data);
    }

    /**
     * 底层发送数据
     * @param data
     */
    private void sendData(byte[] data) {
        core.sendCommand(data);
    }

    /**
     * 写入完成回调，根据已写入的数据包计算升级进度
     * @param characteristic
     */
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
        byte[] bytes = characteristic.getValue();
        if (bytes.length >= 20) {
            if (bytes[0] == tool.data_cmd[0] && bytes[1] == tool.data_cmd[1]) {
                // The packet index times 16 is the byte offset inside the current block; when
                // several packets share one write, the first packet's index is used.
                int progress = ((bytes[2] & 0xff) * 0x100 + (bytes[3] & 0xff)) * 16;
                // sendLength - 1 blocks are already complete: maxLength 3, sendLength 2 and index
                // 128 give (2048 + 4096) / 12288 = 0.5, reported as 50.
                double value = (progress + 4096 * (tool.sendLength - 1)) * 1.0 / (tool.maxLength * 4096 * 1.0);
                callback.onProgress(value * 100);
            }
        }
    }


    /**
     * Reads reply bytes by fixed index without length checks, up to data[3] for C1 replies and
     * data[8] for the screen-info reply.
     */
    public void readData(byte[] data) {
        String threadName = Thread.currentThread().getName();
        if (!isStart) {
            return;//不为升级状态丢包
        }
        if (data[0] == (byte) 0xC1) {//验证当前包为升级应答
            switch (data[1]) {
                case (byte) 0x80: //判断是否可以发送开始包 并发送开始包
                    // A zero status byte means the device accepted the prepare frame; the first
                    // getStart call announces block 0 and loads it into the tool's 4 KB buffer.
                    if (data[2] == 0) {
                        callback.onStatus(MrdPushConst.CALL_PREPARE_SUCCESS);
                        ByteArrayOutputStream outputStream = tool.getStart();
                        String temp = HexUtil.byteToString(outputStream.toByteArray());
                        send(outputStream);
                    } else {
                        callback.onStatus(MrdPushConst.CALL_PREPARE_FAILURE);
                        removeTimeOut();
                        chanceNormalStatus();
                    }
                    break;
                case (byte) 0x81://判断是否可以发送数据包
                    if (data[2] == 0) {
                        callback.onStatus(MrdPushConst.CALL_START_SUCCESS);

                        //准备数据
                        byte[] b = tool.get4kStream().toByteArray();
                        List<Byte> list = new ArrayList<>();
                        // 256 packets of 16 bytes cover one 4096-byte block; packets past the end
                        // of a short last block carry 16 zero bytes.
                        int offset = 0;
                        //遍历四k
                        for (int i = 0; i < 256; i++) {
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            if (b.length > offset) {
                                if (b.length > offset + 16) {
                                    outputStream.write(b, offset, 16);
                                } else {
                                    outputStream.write(b, offset, b.length - offset);
                                }
                            } else {
                                byte[] last = new byte[16];
                                outputStream.write(last, 0, 16);
                            }
                            // A full packet is 2 + 2 + 16 = 20 bytes, one PACKAGE_INTERVAL unit.
                            ByteArrayOutputStream packet = tool.getData(i, outputStream.toByteArray());

                            byte[] bytes = packet.toByteArray();
                            for (byte bb : bytes) {
                                list.add(bb);
                            }
                            if (MrdPushCore.PACKAGE_INTERVAL == 1) {
                                // All packets of the block are queued in MrdPushCore at once and
                                // are written one per write callback.
                                send(packet);
                            } else {
                                // With the intervals 4 and 8 that onMtuChanged sets, 256 divides
                                // evenly and no packets are left in the list; at interval 8 the
                                // block goes out as 32 writes of 160 bytes.
                                if ((i + 1) % MrdPushCore.PACKAGE_INTERVAL == 0) {
                                    send(listToByte(list));
                                    list.clear();
                                }
                            }
                            offset = offset + 16;

                        }

                    } else {
                        callback.onStatus(MrdPushConst.CALL_START_FAILURE);
                        removeTimeOut();
                        chanceNormalStatus();
                    }
                    break;
                case (byte) 0x84:
                    if (data[2] == 0) {
                        callback.onStatus(MrdPushConst.CALL_DATA_SUCCESS);
                        // Block accepted: getStart announces the next block, or returns the final
                        // frame once sendLength equals maxLength.
                        ByteArrayOutputStream outputStream = tool.getStart();
                        String temp = HexUtil.byteToString(outputStream.toByteArray());
                        send(outputStream);
                    } else {
                        callback.onStatus(MrdPushConst.CALL_DATA_FAILURE);
                        chanceNormalStatus();
                        removeTimeOut();
                    }
                    break;
                case (byte) 0x85: //判断是否完成
                    // Both result bytes must be zero for success; either way the session ends, the
                    // MTU is restored and queued frames are dropped.
                    if (data[2] == 0 && data[3] == 0) {
                        callback.onStatus(MrdPushConst.CALL_FINAL_SUCCESS);
                    } else {
                        callback.onStatus(MrdPushConst.CALL_FINAL_FAILURE);
                    }
                    removeTimeOut();
                    chanceNormalStatus();
                    core.dataList.clear();
                    break;
                case (byte) 0x86: //超时
                    callback.onStatus(MrdPushConst.CALL_TIME_OUT);
                    chanceNormalStatus();
                    removeTimeOut();
                    core.dataList.clear();
                    break;
            }
        } else if (data[0] == 0x0f) {
            if (data[1] == 0x68) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {// 根据手表屏幕信息发送准备包
                        // Built on the main thread from the reply: bytes 5 to 8 give the project
                        // config, both algorithm configs and the program major version, byte 4 the
                        // program minor version, and bytes 2 and 3 the UI major and minor
                        // versions.
                        ByteArrayOutputStream outputStream = tool.getPrepare(data[5],data[6],data[7],data[8],data[4],data[2],data[3]);
                        send(outputStream);
                    }
                });
                callback.onStatus(MrdPushConst.CALL_WATCH_SCREEN_INFO);
            }
        }
    }

    /**
     * Returns a new array holding first followed by second.
     */
    public byte[] byteArrayMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * list to byte[]
     *
     * @param list 列表
     * @return byte[]
     */
    public byte[] listToByte(List<Byte> list) {
        // A null list gives null; otherwise each element is unboxed in order.
        if (list == null)
            return null;
        byte[] b = new byte[list.size()];
        int i = 0;
        for (Byte byte1 : list) {
            b[i++] = byte1.byteValue();
        }
        return b;
    }


}
