/*
 * Carries Volley requests over OkHttp. executeRequest copies the shared client with the request's
 * own timeout, rebuilds the request with its headers and GET or POST body, and runs it
 * synchronously. It then hands the status, headers and body stream back to Volley. Cookies live in
 * one static CookieManager that accepts all cookies; it is set on the client and installed as the
 * JVM default CookieHandler.
 */
package com.lantevel.newworld.req;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Volley transport over OkHttp. Cookies, the login session among them, live in sCookieManager,
 * which is also the system default so other OkHttp clients send them too.
 */
public class OkHttpStack extends BaseHttpStack {

    public static CookieManager sCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    static {
        // This runs once, when the class is initialised, so the default handler is in place before
        // any OkHttpStack is built.
        CookieHandler.setDefault(sCookieManager);
    }

    private final OkHttpClient mClient;

    public OkHttpStack() {
        mClient = new OkHttpClient();
        mClient.setCookieHandler(sCookieManager);
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs();
        // The clone leaves mClient untouched, so one request's timeouts never carry into another,
        // and it keeps the cookie handler. For example, a 2500 ms Volley timeout gives 2500 ms
        // each for connect, read and write.
        OkHttpClient client = mClient.clone();
        client.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder();
        builder.url(request.getUrl());
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        // These are added after the request's own headers, and header() replaces any earlier
        // value. An additional header therefore wins on a name clash.
        for (Map.Entry<String, String> entry : additionalHeaders.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        switch (request.getMethod()) {
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.POST:
                byte[] body = request.getBody();
                if (body == null) {
                    // OkHttp's POST needs a body, so a request with none sends an empty one of the
                    // request's content type.
                    body = new byte[0];
                }
                builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), body));
                break;
            default:
                throw new IllegalStateException("Unsupported method: " + request.getMethod());
        }

        Response response = client.newCall(builder.build()).execute();
        List<Header> headers = new ArrayList<Header>();
        Headers okHeaders = response.headers();
        for (int i = 0; i < okHeaders.size(); i++) {
            headers.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }
        ResponseBody responseBody = response.body();
        return new HttpResponse(response.code(), headers, (int) responseBody.contentLength(),
                responseBody.byteStream());
    }
}
