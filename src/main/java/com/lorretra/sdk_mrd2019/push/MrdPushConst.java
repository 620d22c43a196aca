/*
 * Status codes that MrdPushParse passes to ProgressStatusCallback.onStatus, with one success and
 * one failure code for each protocol step; each failure code is its success code plus one.
 */
package com.lorretra.sdk_mrd2019.push;

public class MrdPushConst {
    public static final int CALL_WATCH_SCREEN_INFO = 99;
    public static final int CALL_PREPARE_SUCCESS = 101;
    public static final int CALL_PREPARE_FAILURE = CALL_PREPARE_SUCCESS+1;
    public static final int CALL_START_SUCCESS = 111;
    public static final int CALL_START_FAILURE = CALL_START_SUCCESS+1;
    public static final int CALL_DATA_SUCCESS = 121;
    public static final int CALL_DATA_FAILURE = CALL_DATA_SUCCESS+1;
    public static final int CALL_FINAL_SUCCESS = 131;
    public static final int CALL_FINAL_FAILURE = CALL_FINAL_SUCCESS+1;
    public static final int CALL_TIME_OUT = 199;
}
