package com.almetor.soubaobao.EasyHttp;

import android.app.Application;

import com.almetor.soubaobao.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.request.HttpRequest;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import okhttp3.Response;

/**
 * Parses each answer into the type the callback declares: usually HttpData<...>, sometimes a bare
 * bean such as CartNumApi.DataBean. Answers whose status is not 200 still go to onSucceed, since
 * the callers check the status. An HTTP error, a server that can't be reached, an answer that
 * isn't the expected JSON or one that the login is gone (status 401) reaches onFail with a message
 * for the user.
 */
public final class RequestHandler implements IRequestHandler {

    private final Application mApplication;
    private final Gson mGson = new Gson();

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSucceed(HttpRequest<?> httpRequest, Response response, Type type) throws Exception {
        if (!response.isSuccessful()) {
            throw new Exception(mApplication.getString(R.string.http_response_error, response.code()));
        }
        String body = response.body().string();
        Object result;
        try {
            result = mGson.fromJson(body, type);
        } catch (JsonParseException e) {
            throw new Exception(mApplication.getString(R.string.http_data_explain_error), e);
        }
        if (result == null) {
            throw new Exception(mApplication.getString(R.string.http_data_explain_error));
        }
        if (result instanceof HttpData && ((HttpData<?>) result).getStatus() == 401) {
            // No session the server knows (logged out, or the account was deleted): forget the
            // stored token, so the login gate asks again, and fail the request, which has no data.
            MMKV.defaultMMKV().removeValueForKey("token");
            throw new Exception(((HttpData<?>) result).getMessage());
        }
        return result;
    }

    @Override
    public Exception requestFail(HttpRequest<?> httpRequest, Exception e) {
        if (e instanceof SocketTimeoutException) {
            return new Exception(mApplication.getString(R.string.http_server_out_time), e);
        }
        if (e instanceof IOException) {
            return new Exception(mApplication.getString(R.string.http_network_error), e);
        }
        return e;
    }
}
