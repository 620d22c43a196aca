/*
 * Checks the app's HTTP setup against a MockWebServer that each test starts and points the app at
 * through the soubaobao.host system property. Each test enqueues an answer, sends one API bean
 * through EasyHttp with an ApplicationLifecycle, and waits for the Outcome listener's onEnd. It
 * then reads the recorded request and what the listener was given. MockWebServer serves enqueued
 * answers in order, so each takeRequest matches the call made just before it.
 */
package com.almetor.soubaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.beanApi.CartNumApi;
import com.almetor.soubaobao.beanApi.ClazzGoodListApi;
import com.almetor.soubaobao.beanApi.LoginApi;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.OnHttpListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URLEncoder;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The network layer as AppStartOptimizeFirstTask sets it up: what the server receives, and how its
 * answers reach the callbacks.
 */
public class NetworkTest extends AppTestCase {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own server and
     * port.
     */
    private final MockWebServer web = new MockWebServer();

    /** What a callback was given: the parsed answer or the failure. */
    private static class Outcome<T> implements OnHttpListener<T> {
        T result;
        Exception failure;
        /**
         * The tests read result and failure only after this flag is set, so onEnd marks that the
         * callback is complete.
         */
        boolean ended;

        @Override
        public void onSucceed(T result) {
            this.result = result;
        }

        @Override
        public void onFail(Exception e) {
            failure = e;
        }

        @Override
        public void onEnd(okhttp3.Call call) {
            ended = true;
        }
    }

    @Before
    public void pointAtRecordingServer() throws Exception {
        web.start();
        // Points the requests below at the recording server.
        System.setProperty("soubaobao.host", web.url("/").toString());
    }

    @After
    public void stopRecordingServer() throws Exception {
        web.shutdown();
    }

    @Test
    public void getSendsFieldsAsQueryAndParsesAListEnvelope() throws Exception {
        web.enqueue(new MockResponse().setBody(
                "{\"status\":200,\"msg\":\"ok\",\"data\":[{\"id\":7,\"store_name\":\"大米\",\"price\":\"59.90\"}]}"));
        // The empty braces make an anonymous subclass, so the full generic type stays in its
        // superclass signature and can be read at run time by reflection; a plain new
        // Outcome<...>() would lose it.
        Outcome<HttpData<List<ClazzGoodListApi.DataBean>>> outcome = new Outcome<HttpData<List<ClazzGoodListApi.DataBean>>>() { };
        EasyHttp.get(new ApplicationLifecycle())
                .api(new ClazzGoodListApi().setSid(3).setKeyword("米").setPage(2).setLimit(10))
                .request(outcome);
        waitUntil(() -> outcome.ended);

        RecordedRequest request = web.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/api/products", request.getRequestUrl().encodedPath());
        assertEquals("3", request.getRequestUrl().queryParameter("sid"));
        assertEquals("米", request.getRequestUrl().queryParameter("keyword"));
        assertEquals("2", request.getRequestUrl().queryParameter("page"));
        // An unset field such as priceOrder is left out of the query, not sent empty.
        assertNull(request.getRequestUrl().queryParameter("priceOrder"));
        assertEquals("app", request.getHeader("Form-type"));
        // No one is logged in, so the token is null and the header reads Bearer null.
        assertEquals("Bearer null", request.getHeader("Authori-zation"));
        // The header name is URL-encoded with UTF-8 because HTTP header names must be ASCII; only
        // its presence is checked.
        assertNotNull(request.getHeader(URLEncoder.encode("请求时间", "UTF-8")));

        assertEquals(200, outcome.result.getStatus());
        assertEquals("ok", outcome.result.getMessage());
        assertEquals("大米", outcome.result.getData().get(0).getStore_name());
    }

    @Test
    public void postSendsJsonAndABareBeanTakesTheWholeAnswer() throws Exception {
        web.enqueue(new MockResponse().setBody("{\"status\":400,\"msg\":\"没有更多库存了\"}"));
        Outcome<CartNumApi.DataBean> outcome = new Outcome<CartNumApi.DataBean>() { };
        EasyHttp.post(new ApplicationLifecycle()).api(new CartNumApi().setId(5).setNumber(3)).request(outcome);
        waitUntil(() -> outcome.ended);

        RecordedRequest request = web.takeRequest();
        assertEquals("/api/cart/num", request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        // Only the fields that were set, id and number, appear in the JSON body, in that order.
        assertEquals("{\"id\":5,\"number\":3}", request.getBody().readUtf8());
        // A status other than 200 still reaches onSucceed: the screens check it themselves.
        assertEquals(400, outcome.result.getStatus());
        assertEquals("没有更多库存了", outcome.result.getMsg());
    }

    @Test
    public void httpErrorsBadJsonAndADeadServerReachOnFail() throws Exception {
        // Three failures in turn, a 500 status, a body that is not JSON and a stopped server, must
        // each reach onFail and still end.
        web.enqueue(new MockResponse().setResponseCode(500));
        Outcome<HttpData<LoginApi.DataBean>> error = new Outcome<HttpData<LoginApi.DataBean>>() { };
        EasyHttp.post(new ApplicationLifecycle()).api(new LoginApi().setAccount("1").setPassword("2")).request(error);
        waitUntil(() -> error.ended);
        assertNull(error.result);
        assertNotNull(error.failure.getMessage());

        web.enqueue(new MockResponse().setBody("<html>"));
        Outcome<HttpData<LoginApi.DataBean>> garbled = new Outcome<HttpData<LoginApi.DataBean>>() { };
        // A LoginApi with nothing set is enough, since the failure comes from the answer rather
        // than the request.
        EasyHttp.post(new ApplicationLifecycle()).api(new LoginApi()).request(garbled);
        waitUntil(() -> garbled.ended);
        assertNotNull(garbled.failure);

        // With the server stopped, the next connection fails, so no answer is enqueued.
        web.shutdown();
        Outcome<HttpData<LoginApi.DataBean>> dead = new Outcome<HttpData<LoginApi.DataBean>>() { };
        EasyHttp.post(new ApplicationLifecycle()).api(new LoginApi()).request(dead);
        waitUntil(() -> dead.ended);
        assertNull(dead.result);
        assertNotNull(dead.failure.getMessage());
    }
}
