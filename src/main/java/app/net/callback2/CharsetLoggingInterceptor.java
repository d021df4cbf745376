/*
 * Records every exchange that reaches the network. It turns the request body into text, times the
 * call, and copies the response body text without consuming it. It then posts one record per
 * exchange to the result bus. Charsets come from the content type and fall back to UTF-8.
 * Exceptions thrown by proceed propagate without a record here; the client's catch blocks post
 * those records instead.
 */
package app.net.callback2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import app.net.event.ResultBus;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSource;

public final class CharsetLoggingInterceptor implements Interceptor {
    public final Charset charset = StandardCharsets.UTF_8;

    @Override
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        RequestBody requestBody = request.body();



        String requestStr = null;
        if (requestBody != null) {
            Buffer requestBuffer = new Buffer();
            // Writing the body into a separate buffer gives its text for the record, while the
            // request passed on stays unchanged.
            requestBody.writeTo(requestBuffer);
            Charset requestCharset;
            Charset defaultCharset = this.charset;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // charset(default) returns the declared charset or the given default, so the null
                // fallback below applies only when there is no content type.
                requestCharset = contentType.charset(this.charset);
            } else {
                requestCharset = null;
            }

            if (requestCharset == null) {
                requestCharset = defaultCharset;
            }
            requestStr = requestBuffer.readString(requestCharset);
        }

        long startTime = System.nanoTime();

        Response response = chain.proceed(request);

        long usedMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);

        ResponseBody body = response.body();
        String responseBody = null;
        if (body != null) {
            BufferedSource source = body.source();
            Buffer buffer = source.buffer();
            Charset charset = this.charset;
            MediaType mediaType = body.contentType();
            if (mediaType != null) {
                charset = mediaType.charset(this.charset);
            }
            // A byte-order mark at the start of the body takes precedence over the declared
            // charset.
            charset = Util.readBomAsCharset(source, charset);

            try {
                // Buffers the whole body first, then reads a clone, which leaves the original bytes
                // for whoever reads the response.
                source.request(Long.MAX_VALUE);
                Buffer cloneBuffer = buffer.clone();
                responseBody = cloneBuffer.readString(charset);
            } catch (Exception e) {
                responseBody = null;
            }
        }

        int statusCode = response.code();
        // Taken after the response has arrived, so this timestamp marks completion rather than the
        // start of the request.
        long requestTime = System.currentTimeMillis();
        String url = request.url().toString();
        String headers = request.headers().toString();

        boolean success = response.isSuccessful();
        String method = request.method();
        ResultBus bus = ResultBus.instance;
        // This is the same default key header that NetResponse decodes with.
        String keyHeader = response.header("un");


        // The final argument is null for a completed exchange; the client's failure paths fill it
        // with the caught exception.
        NetRequest data = new NetRequest(
                url,
                success,
                method,
                headers,
                usedMs,
                keyHeader,
                requestTime,
                requestStr,
                statusCode,
                responseBody,
                null
        );
        bus.post(data);
        return response;
    }
}
