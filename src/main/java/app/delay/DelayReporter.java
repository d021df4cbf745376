/*
 * Singleton coroutine scope that sends install, delay and usage reports in the background. Each
 * report method checks its arguments, then launches a coroutine on the IO dispatcher under one
 * shared supervisor job and runs the matching report task there. All reports share static state: a
 * counter map keyed by request and a main-thread Handler created on first use.
 */
package app.delay;

import com.ixdevo.vpn.bridge.DataDelay;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import android.os.Handler;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

public final class DelayReporter implements CoroutineScope {

    // Bit 16 of mask replaces requestId with a random one.
    public static void reportUsageDefault(DelayReporter reporter, int state, String serverName, boolean smartMode, long keepMillis, UUID requestId, int mask) {
        // Example: with bit 16 set, the given requestId is dropped and the report uses a fresh
        // random UUID; without it, the passed id is used.
        if ((mask & 16) != 0) {
            UUID randomUuid = UUID.randomUUID();
            Intrinsics.checkExpressionValueIsNotNull(randomUuid, "UUID.randomUUID()");
            requestId = randomUuid;
        }
        reporter.reportUsage(state, serverName, smartMode, keepMillis, requestId);
    }

    public final void reportInstall(@NotNull UUID requestId) {
        Intrinsics.checkParameterIsNotNull(requestId, "requestId");
        // Returns at once; the task's run() executes on an IO thread, so it may block there
        // without holding up the caller.
        kotlinx.coroutines.BuildersKt.launch(this, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> { new InstallReportTask(scope, requestId).run(); return Unit.INSTANCE; });
    }

    public final void reportDelays(@NotNull ArrayList<DataDelay> delays, @NotNull UUID requestId) {
        Intrinsics.checkParameterIsNotNull(delays, "delays");
        Intrinsics.checkParameterIsNotNull(requestId, "requestId");
        kotlinx.coroutines.BuildersKt.launch(this, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> { new DelayReportTask(scope, delays, requestId).run(); return Unit.INSTANCE; });
    }

    public final void reportUsage(int state, @Nullable String serverName, boolean smartMode, long keepMillis, @NotNull UUID requestId) {
        Intrinsics.checkParameterIsNotNull(requestId, "requestId");
        kotlinx.coroutines.BuildersKt.launch(this, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> { new UsageReportTask(scope, state, serverName, smartMode, keepMillis, requestId).run(); return Unit.INSTANCE; });
    }

    /**
     * Builds a new context on each call from the shared job plus Dispatchers.IO; cancelling that
     * job cancels every report launched through this scope.
     */
    @Override
    @NotNull
    public CoroutineContext getCoroutineContext() {
        CompletableJob job = DelayReporter.job;
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        return job.plus(dispatcher);
    }

    public static final DelayReporter INSTANCE = new DelayReporter();
    // A supervisor, so one failed report (the install report throws without Play services) does not cancel the others
    public static final CompletableJob job = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);

    /**
     * Shared by all reports; ConcurrentHashMap and AtomicInteger let several threads update the
     * count for one request id without a lock.
     */
    public static final ConcurrentHashMap<UUID, AtomicInteger> pendingCounts = new ConcurrentHashMap<>();

    /**
     * Created on first access through MainHandlerFactory, not when the class loads.
     */
    public static final Lazy<Handler> mainHandler = kotlin.LazyKt.lazy(MainHandlerFactory.INSTANCE);
}
