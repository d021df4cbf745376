/*
 * Wraps the outcome of one HTTP call: an OkHttp response, an error, or both. Building it from a
 * response reads the body once and, when the key header carries a key, base64-decodes the body and
 * XORs it with that key. The accessors then work out the status, success, headers and error
 * message from whichever of the raw response and the exception is set.
 */
package app.net;

import android.util.Base64;

import com.gallarel.framework.network.NetException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * 网络响应
 */
public class NetResponse {
    /**
     * Null when the instance was built from an exception or a message alone; then the status is -1
     * and isSuccessful is false.
     */
    public Response rawResponse;
    @Nullable
    public String body;
    @Nullable
    public NetException exception;

    /**
     * Uses the default key header "un" and skips its first six characters to get the key.
     */
    public NetResponse(@NotNull Response result) {
        this(result, "un");
    }

    public NetResponse(@NotNull Response result, String keyName) {
        this(result, keyName, 6);
    }

    public NetResponse(@NotNull Response result, String keyName, int keyLen) {
        this.rawResponse = result;
        this.decryptBody(keyName, keyLen);
    }

    public NetResponse(@NotNull Exception e) {
        this.exception = new NetException(e);
    }

    public NetResponse(@NotNull String message) {
        this.exception = new NetException(message);
    }

    /**
     * Keeps both the error and the response, so isSuccessful stays false even for a 2xx code,
     * while the body is still read and decoded with the default header and length.
     */
    public NetResponse(@NotNull String message, @NotNull Response result) {
        this.exception = new NetException(message);
        this.rawResponse = result;
        this.decryptBody("un", 6);
    }


    public final int getStatusCode() {
        return rawResponse != null ? rawResponse.code() : -1;
    }

    public final boolean isSuccessful() {
        return rawResponse != null && exception == null ? rawResponse.isSuccessful() : false;
    }


    /**
     * Copies the headers into a map; a repeated name keeps only its last value, and null is
     * returned when there is no response or the copy fails.
     */
    @Nullable
    public final HashMap<String, String> getHeaders() {
        HashMap headers = null;
        try {
            if (this.rawResponse != null && this.rawResponse.headers() != null) {
                Headers responseHeaders = this.rawResponse.headers();
                int      size    = responseHeaders.size();
                HashMap<String, String> result = new HashMap(size);

                for(int i = 0; i < size; ++i) {
                    String name  = responseHeaders.name(i);
                    String value = responseHeaders.value(i);
                    result.put(name, value);
                }

                headers = result;
            }


            return headers;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Prefers the raw response's status message, so the exception's message is used only when
     * there is no raw response or it has no message.
     */
    @Nullable
    public final String getErrorMessage() {
        String  msg = null;
        if (this.rawResponse != null && this.rawResponse.message() != null) {
            msg = this.rawResponse.message();
        } else if (this.exception != null) {
            msg = this.exception.getMessage();
        }

        return  msg;
    }

    /**
     * 如果header里面有键值，并且k==keyName，如果body有内容，解码body
     */
    public final void decryptBody(String keyName, int keyLen) {
        // A read failure leaves body null and is kept as the exception, so the response is not
        // successful.
        String bodyString = null;
        try {
            if (this.rawResponse != null && this.rawResponse.body() != null){
                // string() consumes the OkHttp body, so this is the single read and the only
                // source for the body field.
                bodyString = this.rawResponse.body().string();
            }
        } catch (Exception e) {
            this.exception = new NetException(e);
        }


        String keyHeader = null;
        if (this.rawResponse != null) {
            keyHeader = rawResponse.header(keyName);
        }

        // Decoding needs a header longer than keyLen and a body that was read; with keyLen 6, a
        // header of exactly six characters leaves the body as read.
        if (keyHeader != null
                && (keyHeader.length() > keyLen)
                && bodyString != null) {
            // The key is everything after the first keyLen characters: header "abcdefXY" gives key
            // "XY", and decoded byte i is XORed with key byte i % 2.
            String key = keyHeader.substring(keyLen);
            byte[] bytes = bodyString.getBytes(StandardCharsets.UTF_8);
            byte[] encoded = Base64.decode(bytes, Base64.NO_WRAP);
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);

            byte[] out = new byte[encoded.length];
            for (int i = 0; i < encoded.length; ++i) {
                out[i] = (byte)(encoded[i] ^ keyBytes[i % keyBytes.length]);
            }
            bodyString = new String(out, StandardCharsets.UTF_8);
        }


        this.body = bodyString;
    }
}
