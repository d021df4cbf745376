/*
 * Receives a finished call's NetResponse through separate success and failure methods.
 */
package app.net.callback;

import org.jetbrains.annotations.NotNull;

import app.net.NetResponse;

public interface NetCallback {
    void onSuccess(@NotNull NetResponse response);

    void onFailure(@NotNull NetResponse response);
}
