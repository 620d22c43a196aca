// Stand-in for EasyHttp's com.hjq.http (not served by any registry): see README.md.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request: the api object's fields are its parameters, the global headers (after the
 * interceptor) its headers, and the server's host followed by getApi() its URL. The call runs on
 * OkHttp's executor, is tried again after I/O errors as the configuration says, and is cancelled
 * when the owner's lifecycle is destroyed. The listener is told on the main thread.
 */
public abstract class HttpRequest<T extends HttpRequest<?>> {

    private final LifecycleOwner mLifecycleOwner;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IRequestApi mRequestApi;
    private volatile Call mCall;
    private volatile boolean mCanceled;

    public HttpRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    /** Puts the URL with the parameters, and the method, on the builder. */
    protected abstract void createRequest(Request.Builder builder, HttpUrl url, HttpParams params);

    @SuppressWarnings("unchecked")
    public void request(OnHttpListener<?> listener) {
        final OnHttpListener<Object> httpListener = (OnHttpListener<Object>) listener;
        final EasyConfig config = EasyConfig.getInstance();
        HttpParams params = new HttpParams();
        addParams(params, mRequestApi);
        HttpHeaders headers = config.getHeaders();
        if (config.getInterceptor() != null) {
            config.getInterceptor().interceptArguments(this, params, headers);
        }
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
            builder.header(headerName(header.getKey()), header.getValue());
        }
        createRequest(builder, HttpUrl.get(config.getServer().getHost() + mRequestApi.getApi()), params);
        Request request = builder.build();
        log(config, request.method() + " " + request.url() + " " + request.headers() + params.getParams());
        mCall = config.getClient().newCall(request);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                start(config, httpListener);
            }
        });
    }

    /** Runs on the main thread: ties the call to the owner's lifecycle and starts it. */
    private void start(final EasyConfig config, final OnHttpListener<Object> listener) {
        final Lifecycle lifecycle = mLifecycleOwner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        final LifecycleEventObserver observer = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    mCanceled = true;
                    mCall.cancel();
                }
            }
        };
        lifecycle.addObserver(observer);
        listener.onStart(mCall);
        config.getClient().dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                execute(config, listener, lifecycle, observer);
            }
        });
    }

    /** Runs on a pool thread: makes the call, trying again after I/O errors. */
    private void execute(EasyConfig config, OnHttpListener<Object> listener, Lifecycle lifecycle,
                         LifecycleEventObserver observer) {
        Type type = getResultType(listener);
        for (int retry = 0; ; retry++) {
            try {
                Response response = mCall.execute();
                log(config, response.code() + " " + response.request().url());
                Object result;
                try {
                    result = config.getHandler().requestSucceed(this, response, type);
                } finally {
                    response.close();
                }
                finish(listener, lifecycle, observer, result, null);
                return;
            } catch (IOException e) {
                if (mCanceled) {
                    return;
                }
                if (retry < config.getRetryCount()) {
                    log(config, "retry " + (retry + 1) + " after " + e);
                    try {
                        Thread.sleep(config.getRetryTime());
                    } catch (InterruptedException interrupted) {
                        Thread.currentThread().interrupt();
                        fail(config, listener, lifecycle, observer, e);
                        return;
                    }
                    mCall = mCall.clone();
                    if (mCanceled) {
                        return;
                    }
                    continue;
                }
                fail(config, listener, lifecycle, observer, e);
                return;
            } catch (Exception e) {
                fail(config, listener, lifecycle, observer, e);
                return;
            }
        }
    }

    private void fail(EasyConfig config, OnHttpListener<Object> listener, Lifecycle lifecycle,
                      LifecycleEventObserver observer, Exception e) {
        if (config.isLogEnabled() && config.getLogStrategy() != null) {
            config.getLogStrategy().printThrowable(e);
        }
        finish(listener, lifecycle, observer, null, config.getHandler().requestFail(this, e));
    }

    /** Tells the listener on the main thread, unless the owner was destroyed meanwhile. */
    private void finish(final OnHttpListener<Object> listener, final Lifecycle lifecycle,
                        final LifecycleEventObserver observer, final Object result, final Exception error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                lifecycle.removeObserver(observer);
                if (mCanceled) {
                    return;
                }
                if (error == null) {
                    listener.onSucceed(result);
                } else {
                    listener.onFail(error);
                }
                listener.onEnd(mCall);
            }
        });
    }

    private static void log(EasyConfig config, String log) {
        if (config.isLogEnabled() && config.getLogStrategy() != null) {
            config.getLogStrategy().printLog(log);
        }
    }

    /** The api object's non-static, non-ignored, non-null fields, its superclasses' included. */
    private static void addParams(HttpParams params, IRequestApi api) {
        for (Class<?> clazz = api.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || field.isAnnotationPresent(HttpIgnore.class)) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(api);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (value != null) {
                    params.put(field.getName(), value);
                }
            }
        }
    }

    /**
     * OkHttp accepts only printable ASCII in header names, so a name with other characters is
     * sent percent-encoded (UTF-8).
     */
    private static String headerName(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c <= ' ' || c >= 127) {
                try {
                    return URLEncoder.encode(name, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return name;
    }

    /** The type argument the listener's class (or a superclass) gives OnHttpListener. */
    private static Type getResultType(Object listener) {
        for (Class<?> clazz = listener.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            List<Type> types = new ArrayList<>(Arrays.asList(clazz.getGenericInterfaces()));
            types.add(clazz.getGenericSuperclass());
            for (Type type : types) {
                if (type instanceof ParameterizedType) {
                    ParameterizedType parameterizedType = (ParameterizedType) type;
                    if (OnHttpListener.class.isAssignableFrom((Class<?>) parameterizedType.getRawType())) {
                        return parameterizedType.getActualTypeArguments()[0];
                    }
                }
            }
        }
        return Object.class;
    }
}
