package com.almetor.soubaobao.EasyHttp;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer envelope {status, msg, data}. Status 200 is success; callers check it
 * themselves and show the message otherwise. The message comes as "msg" (as in the beans parsed
 * without the envelope, which expose getMsg()) or as "message".
 */
public class HttpData<T> {

    private int status;

    @SerializedName(value = "msg", alternate = {"message"})
    private String message;

    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
