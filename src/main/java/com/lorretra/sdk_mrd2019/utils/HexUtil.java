package com.lorretra.sdk_mrd2019.utils;

public class HexUtil {

    /**
     * Bytes as readable hex, each byte as "XX " (so {0x0A, 0xFF} gives "0A FF "); empty for null or
     * no bytes.
     */
    public static String byteToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            builder.append(String.format("%02X ", b));
        }
        return builder.toString();
    }
}
