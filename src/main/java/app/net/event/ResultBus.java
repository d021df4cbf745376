/*
 * Hands each request record to a ResultReportTask launched as a coroutine in the global scope, so
 * post returns without waiting for the task. Registered listeners are kept in a shared, volatile
 * static list.
 */
package app.net.event;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import app.net.callback2.NetRequest;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

public final class ResultBus {
    public static final ResultBus                           instance  = new ResultBus();
    public static volatile ArrayList<ResultListener>        listeners = new ArrayList<>();


    public final void post(@NotNull NetRequest result) {
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResultReportTask(result, null));
    }
}
