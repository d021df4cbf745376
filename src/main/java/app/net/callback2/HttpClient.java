/*
 * Wraps one OkHttp client configured at construction and offers GET (async and blocking), JSON
 * POST and form POST. Each method copies the caller's headers, builds a request, and either
 * enqueues it with a ResultCallback or executes it on the calling thread, wrapping the outcome in
 * a NetResponse. The logging network interceptor records every exchange that reaches the network.
 * When a call throws, the catch block posts its own failure record, with status -1 and the elapsed
 * milliseconds, to the result bus.
 */
package app.net.callback2;

import android.text.TextUtils;

import com.gallarel.framework.BaseApplication;
import com.gallarel.framework.network.NetException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.net.BaseNetClient;
import app.net.NetResponse;
import app.net.callback.NetCallback;
import app.net.event.ResultBus;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient  extends BaseNetClient {
    /**
     * Timeouts are in seconds. The constructor sets connect to 20, or all three to 35 for long
     * timeouts, so these starting values only survive for read and write.
     */
    public long                   writeTimeout   = 10L;
    public long                   readTimeout    = 10L;
    public long                   connectTimeout = 10L;

    public OkHttpClient client;

    public HttpClient() {
        this(false, false, false, false);
    }

    public HttpClient(boolean trustAll) {
        this(trustAll, false, false, false);
    }

    public HttpClient(boolean trustAll, boolean checkHost) {
        this(trustAll, checkHost, false, false);
    }

    public HttpClient(boolean trustAll, boolean checkHost, boolean longTimeout) {
        this(trustAll, checkHost, longTimeout, false);
    }

    public HttpClient(boolean trustAll, boolean checkHost, boolean longTimeout, boolean closeConnection) {
        // Runs before the long-timeout check, so connect is 20 s even when read and write keep 10
        // s.
        this.connectTimeout = 20L;
        if (longTimeout) {
            // The chained assignment sets read, connect and write all to 35 s.
            this.readTimeout = this.connectTimeout = this.writeTimeout = 35L;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(this.connectTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(this.writeTimeout, TimeUnit.SECONDS);
        builder.readTimeout(this.readTimeout, TimeUnit.SECONDS);
        if (closeConnection) {
            // Added as an application interceptor, so it runs before the network interceptor and
            // the Connection header shows up in the logged request headers.
            builder.addInterceptor(new ConnectionCloseInterceptor());
        }

        Interceptor interceptor = new CharsetLoggingInterceptor();
        // As a network interceptor it sees each request actually sent over the wire, including
        // redirects, not just the caller's original request.
        builder.addNetworkInterceptor(interceptor);

        this.client = new OkHttpClient(builder);
    }



    /**
     * Queues the request on OkHttp's dispatcher and returns at once; the outcome reaches the
     * callback through ResultCallback. Only failures thrown while creating or enqueuing the call
     * reach the catch block.
     */
    public void getAsync(@NotNull String url, @Nullable HashMap<String, String> header, @Nullable NetCallback callback) {
        OkHttpClient client = this.client;

        Request.Builder builder = new Request.Builder();
        // An unparseable URL makes OkHttp throw IllegalArgumentException here, before the try, so
        // no failure record is posted and the exception leaves the method.
        builder.url(url);
        if (header != null) {
            Set<Map.Entry<String, String>> set = header.entrySet();
            Iterator iterator = set.iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>)iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                builder.addHeader(key, value);
            }
        }


        Request request = builder.build();
        // Throws NullPointerException outside the try when no application instance exists.
        Objects.requireNonNull(BaseApplication.getInstance());
        // Start mark for the elapsed milliseconds reported in a failure record.
        long startTime = System.nanoTime();

        try {
            Call call = client.newCall(request);
            Callback result = new ResultCallback(callback);
            call.enqueue(result);
        } catch (Exception e) {
            // The record carries success false, the label "Get", status -1, no key header,
            // timestamp or body text, and the caught exception last.
            ResultBus.instance.post(new NetRequest(url, false, "Get", header != null ? header.toString() : null,
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime), null, null, null, -1, null, e));

            callback.onFailure(new NetResponse(e));
        }
    }

    /**
     * Blocks the calling thread on execute. A non-2xx response still gives a body and status but
     * is marked failed through the message constructor. An exception gives a NetResponse with no
     * raw response and status -1.
     */
    @NotNull
    public NetResponse get(@NotNull String url, @Nullable HashMap<String, String> headers) {
        OkHttpClient client = this.client;

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (headers != null) {
            Set<Map.Entry<String, String>> set = headers.entrySet();
            Iterator iterator = set.iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>)iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                builder.addHeader(key, value);
            }
        }

        Request request = builder.build();
        Objects.requireNonNull(BaseApplication.getInstance());
        long startTime = System.nanoTime();

        NetResponse result;
        try {
            Call call = client.newCall(request);
            Response response = call.execute();
            if (!response.isSuccessful()) {
                // The message includes the response's toString, but getErrorMessage returns the
                // HTTP status message first while a raw response exists.
                result = new NetResponse("Unexpected code '" + response + "'", response);
            } else {
                result = new NetResponse(response);
            }
        } catch (Exception e) {
            ResultBus.instance.post(new NetRequest(url, false, "Get", headers != null ? headers.toString() : null,
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime), null, null, null, -1, null, e));

            result = new NetResponse(new NetException(e));
        }

        return result;
    }

    /**
     * Returns an error response, with no network call and no bus record, when jsonParams is null
     * or empty. Otherwise it sends the string as a JSON body and handles the result the same way
     * get does.
     */
    @NotNull
    public NetResponse postJson(@NotNull String url, @Nullable HashMap<String, String> header, @NotNull String jsonParams) {
        NetResponse result;

        OkHttpClient client = this.client;
        String paramsType = "application/json; charset=utf-8";

        if (TextUtils.isEmpty(jsonParams)) {
            result = new NetResponse(new NetException("'params' is invalid"));
        }else {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            if (header != null) {
                Set<Map.Entry<String, String>> set = header.entrySet();
                Iterator iterator = set.iterator();

                while(iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>)iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    builder.addHeader(key, value);
                }
            }

            MediaType mediaType = MediaType.Companion.parse(paramsType);
            // The string is encoded with the charset named in the media type, which is UTF-8 here.
            RequestBody jsonBody = RequestBody.Companion.create(jsonParams, mediaType);
            builder.post(jsonBody);
            Request request = builder.build();
            Objects.requireNonNull(BaseApplication.getInstance());
            long startTime = System.nanoTime();

            try {
                Call call = client.newCall(request);
                Response response = call.execute();
                if (!response.isSuccessful()) {
                    result = new NetResponse("Unexpected code '" + response + "'", response);
                } else {
                    result = new NetResponse(response);
                }
            } catch (Exception e) {
                ResultBus.instance.post(new NetRequest(url, false, "Post", header != null ? header.toString() : null,
                        TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime), null, null, null, -1, null, e));

                result = new NetResponse(new NetException(e));
            }
        }

        return result;
    }

    /**
     * Rejects an empty params map the same way postJson rejects empty JSON, then sends the entries
     * as a URL-encoded form body.
     */
    @NotNull
    public NetResponse postForm(@NotNull String url, @Nullable HashMap<String, String> headers, @NotNull HashMap<String, String> params) {
        NetResponse result;

        OkHttpClient client = this.client;

        if (params.isEmpty()) {
            result = new NetResponse(new NetException("'params' is invalid"));
        }else {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            if (headers != null) {
                Set<Map.Entry<String, String>> set = headers.entrySet();
                Iterator iterator = set.iterator();

                while(iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>)iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    builder.addHeader(key, value);
                }
            }

            FormBody.Builder formBuilder = new FormBody.Builder();
            Set<Map.Entry<String, String>> pSet = params.entrySet();
            Iterator pIterator = pSet.iterator();

            while(pIterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>)pIterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // FormBody percent-encodes each name and value; the field order follows the
                // HashMap's iteration order, which is not fixed.
                formBuilder.add(key, value);
            }

            RequestBody formBody = formBuilder.build();
            builder.post(formBody);
            Request request = builder.build();
            Objects.requireNonNull(BaseApplication.getInstance());
            long startTime = System.nanoTime();

            try {
                Call call = client.newCall(request);
                Response response = call.execute();
                if (!response.isSuccessful()) {
                    result = new NetResponse("Unexpected code '" + response + "'", response);
                } else {
                    result = new NetResponse(response);
                }
            } catch (Exception e) {
                // Failure records from both POST methods carry the method label "Post".
                ResultBus.instance.post(new NetRequest(url, false, "Post", headers != null ? headers.toString() : null,
                        TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime), null, null, null, -1, null, e));

                result = new NetResponse(new NetException(e));
            }
        }

        return result;
    }

    /**
     * Returns true only when both trustAll and checkHost are set.
     */
    public boolean shouldTrustAll(boolean trustAll, boolean checkHost) {
        return trustAll && checkHost;
    }

}
