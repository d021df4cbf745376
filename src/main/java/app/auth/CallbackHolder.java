/*
 * Wraps one raw Function1, fixed at construction, so it can be passed around as a value.
 */
package app.auth;

import kotlin.jvm.functions.Function1;

/**
 * Holds the callback that QueryCallback answers with the first document's "values" text.
 */
public final class CallbackHolder {
    public final Function1 callback;

    public CallbackHolder(Function1 callback) {
        this.callback = callback;
    }
}
