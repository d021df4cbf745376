/*
 * Adds a "Connection: close" header to every request before passing it on, which asks the server
 * to close the connection after responding instead of keeping it for reuse.
 */
package app.net.callback2;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ConnectionCloseInterceptor implements Interceptor {
    @Override
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(
                request.newBuilder()
                        .addHeader("Connection", "close")
                        .build()
        );
    }
}
