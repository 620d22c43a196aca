// Stand-in for EasyHttp's com.hjq.http (not served by any registry): see README.md.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.body.JsonBody;
import com.hjq.http.model.HttpParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST request: a body given with {@link #body(RequestBody)} is sent as it is; otherwise the
 * parameters go as a JSON object, or as a multipart form when one of them is a file.
 */
public final class PostRequest extends HttpRequest<PostRequest> {

    private RequestBody mRequestBody;

    public PostRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    public PostRequest body(RequestBody body) {
        mRequestBody = body;
        return this;
    }

    @Override
    protected void createRequest(Request.Builder builder, HttpUrl url, HttpParams params) {
        RequestBody body = mRequestBody;
        if (body == null) {
            body = params.isMultipart() ? createMultipartBody(params) : createJsonBody(params);
        }
        builder.url(url).post(body);
    }

    private static RequestBody createJsonBody(HttpParams params) {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
            Object value = param.getValue();
            // An org.json value goes as the JSON it holds, not as its internal fields.
            if (value instanceof JSONObject || value instanceof JSONArray) {
                json.add(param.getKey(), JsonParser.parseString(value.toString()));
            } else {
                json.add(param.getKey(), gson.toJsonTree(value));
            }
        }
        return new JsonBody(json.toString());
    }

    private static RequestBody createMultipartBody(HttpParams params) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
            Object value = param.getValue();
            if (value instanceof File) {
                File file = (File) value;
                String type = URLConnection.guessContentTypeFromName(file.getName());
                multipart.addFormDataPart(param.getKey(), file.getName(), RequestBody.create(
                        MediaType.parse(type != null ? type : "application/octet-stream"), file));
            } else {
                multipart.addFormDataPart(param.getKey(), String.valueOf(value));
            }
        }
        return multipart.build();
    }
}
