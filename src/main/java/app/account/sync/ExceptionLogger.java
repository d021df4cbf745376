/*
 * Coroutine exception handler that only prints the stack trace of each uncaught exception it
 * receives; the caller supplies the context key it registers under.
 */
package app.account.sync;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import org.jetbrains.annotations.NotNull;

public final class ExceptionLogger extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    @Override
    public void handleException(@NotNull CoroutineContext context, @NotNull Throwable exception) {
        exception.printStackTrace();
    }

    public ExceptionLogger(CoroutineContext.Key<?> key) {
        super(key);
    }
}
