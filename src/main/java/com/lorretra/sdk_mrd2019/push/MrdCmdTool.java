/*
 * Builds the byte frames of the push protocol from one loaded image. init reads the whole file or
 * stream into buff and presets the 20-byte final frame, and getPrepare announces the image and its
 * block count. Each getStart call either announces the next 4096-byte block or, once every block
 * has been announced, returns the final frame. getStart also copies the announced block into the
 * shared outputStream, which get4kStream exposes so the caller can cut it into 16-byte getData
 * packets. init must run before getPrepare, and getPrepare resets the block counters before the
 * first getStart.
 */
package com.lorretra.sdk_mrd2019.push;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class MrdCmdTool {
    /**
     * Reused buffer that holds only the block last announced by getStart; getPrepare and getStart
     * both reset it.
     */
    public ByteArrayOutputStream outputStream;
    /**
     * Number of blocks announced so far; getStart uses it as the next block index and then
     * increments it, while getPrepare sets it and maxLength back to zero.
     */
    public int sendLength = 0;
    public int maxLength = 0;
    /**
     * Request: C0-00|项目配置1|设备算法配置1|设备算法配置2|设备程序主版本号|设备程序次版本号|UI资源主版本号|UI资源次版本号|包间延时类型|程序数据长度|UI资源数据长度|校验|01
     */
    public byte[] prepare_cmd = {(byte) 0xC0, (byte) 0x00};
    /**
     * Request: C0-01|偏移地址|数据源|包间延时类型|加密类型|包数|校验
     */
    public byte[] start_cmd = {(byte) 0xC0, (byte) 0x01};

    /**
     * Request: C0-02|包编号|数据
     */
    public byte[] data_cmd = {(byte) 0xC0, (byte)0x02};
    /**
     * Request: C0-05|类型/100|类型%100
     */
    public byte[] final_cmd = new byte[20];
    public byte[] buff;

    public MrdCmdTool() {
        outputStream = new ByteArrayOutputStream();
    }

    public ByteArrayOutputStream get4kStream(){
        return outputStream;
    }
    //C0-00|项目配置1|设备算法配置1|设备算法配置2|设备程序主版本号|设备程序次版本号|UI资源主版本号|UI资源次版本号|包间延时类型|程序数据长度|UI资源数据长度
    public ByteArrayOutputStream getPrepare(int projectConfigStep,int arithmeticConfig1Step,
                                            int arithmeticConfig2Step,int program,int programBulk,
                                            int sourceUi,int sourceUiBulk) {
        outputStream.reset();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        sendLength = 0;
        maxLength = 0;
        stream.write(prepare_cmd, 0, prepare_cmd.length);
        stream.write(projectConfigStep&0xff); //项目配置
        stream.write(arithmeticConfig1Step&0xff); //设备算法配置1
        stream.write(arithmeticConfig2Step&0xff); //设备算法配置2
        stream.write(program&0xff); //设备程序主版本
        stream.write(programBulk&0xff); //设备程序次版本
        stream.write(sourceUi&0xff); //UI资源主版本
        stream.write(sourceUiBulk&0xff); //UI资源次版本
        stream.write(1); //包间延时类型

        stream.write(0); //程序数据长度
        //计算最大要发送的数据包
        int paketMaxLength = 4 * 1024;
        // Ceiling division of the image into 4096-byte blocks: 10000 bytes gives 2 full blocks
        // plus a remainder, so maxLength is 3, while 8192 bytes gives exactly 2.
        int length = buff.length;
        if (length % paketMaxLength == 0) {
            maxLength = length / paketMaxLength;
        } else {
            maxLength = length / paketMaxLength + 1;
        }
        stream.write(maxLength & 0xff); //UI资源数据长度

        //计算校验2字节
        long check = 0;
        // Unsigned sum of every image byte, of which only the low 16 bits are sent, high byte
        // first; bytes FF and 02 sum to 0x101 and are sent as 01 01.
        byte[] b = buff;
        for (int i = 0; i < b.length; i++) {
            check += b[i] & 0xFF;
        }
        stream.write((int) ((check & 0xff00) / 0x100));
        stream.write((int) (check & 0x00ff));

        stream.write(01);

        return stream;
    }

    public void init(String filePath,int type) {
        buff = null;
        // Reads the whole source into memory; a read failure is rethrown unchanged and leaves buff
        // null.
        buff = toBuff(filePath);
        final_cmd[0] = (byte) 0xc0;
        final_cmd[1] = 0x05;
        // The type is split into two decimal halves, so 1203 gives 12 and 3; bytes 4 to 19 of the
        // final frame are not written here and stay zero.
        final_cmd[2] = (byte) (type / 100);
        final_cmd[3] = (byte) (type % 100);
    }
    public void init(InputStream inputStream,int type) {
        buff = null;
        buff = toBuff(inputStream);
        final_cmd[0] = (byte) 0xc0;
        final_cmd[1] = 0x05;
        final_cmd[2] = (byte) (type / 100);
        final_cmd[3] = (byte) (type % 100);
    }

    /**
     * Drains the caller's stream in 1 KB reads until end of stream and leaves the stream open for
     * the caller to close.
     */
    private byte[] toBuff(InputStream inputStream){
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] bufer = new byte[1024];
            int  length;
            while((length = inputStream.read(bufer)) != -1){
                stream.write(bufer,0,length);
            }
            return stream.toByteArray();
        }catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private byte[] toBuff(String filePath) {
        try {
            File file = new File(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] bufer = new byte[1024];
            int  length;
            while((length = inputStream.read(bufer)) != -1){
                stream.write(bufer,0,length);
            }
            inputStream.close();
            stream.close();
            return stream.toByteArray();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 原样抛出异常（包括受检异常），不做包装
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to the type parameter has no runtime effect, so a checked exception is rethrown
        // as it is without being declared; the RuntimeException return type only lets callers
        // write throw sneakyThrow(e).
        throw (T) throwable;
    }

    /**
     * Request: C0-02|包编号|数据
     */
    public ByteArrayOutputStream getData(int dataCount,byte[] bytes){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(data_cmd,0,data_cmd.length);
        // Packet index as two bytes, high byte first, so index 300 gives 01 2C; the data bytes
        // follow.
        stream.write((0xff00&dataCount)/0x100);
        stream.write(0xff&dataCount);
        byte[] bytesLength = new byte[16];
        for (int i = 0;i<16;i++){
            if(bytes.length>15-i){
                bytesLength[i] = bytes[15-i];
            }
        }

        stream.write(bytes,0,bytes.length);
        return stream;
    }

    /**
     * Request：C0-01|偏移地址|数据源|包间延时类型|加密类型|包数|校验
     */
    public ByteArrayOutputStream getStart() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Once every block has been announced, the 20-byte final frame is returned and sendLength
        // stays unchanged, so later calls keep returning it.
        if(sendLength == maxLength){//最后一包数据
            stream.write(final_cmd, 0, final_cmd.length);
        }else {//开始新的数据
            stream.write(start_cmd, 0, start_cmd.length);
            int blockIndex = sendLength++;
            // The third call has blockIndex 2 and offset 8192, which is written as 00 00 20 00.
            int offset = blockIndex * 4096; //计算数据偏移量
            stream.write((offset & 0xff000000) / 0x1000000);
            stream.write((offset & 0x00ff0000) / 0x10000);
            stream.write((offset & 0x0000ff00) / 0x100);
            stream.write((offset & 255));
            stream.write(0); //数据源
            stream.write(01); //包间延时
            stream.write(0x00); //加密类型

            outputStream.reset();
            byte[] block;
            // The last block may be short: a 10000-byte image leaves block 2 with 10000 - 8192 =
            // 1808 bytes; a block that ends exactly at the image end takes the else branch with
            // all 4096 bytes.
            if (buff.length > offset + 4096) {
                outputStream.write(buff, offset, 4096);
                block = outputStream.toByteArray();
            } else {
                outputStream.write(buff, offset, buff.length - offset);
                block = outputStream.toByteArray();
            }
            //计算校验2字节
            long check = 0;
            // Same 16-bit byte sum as in the prepare frame, but taken over this block only.
            for (int i = 0; i < block.length; i++) {
                check += block[i] & 0xFF;
            }
            stream.write(0x00); //包数
            stream.write((int) ((check & 0xff00) / 0x100));
            stream.write((int) (check & 0x00ff));
        }
        return stream;
    }
}
