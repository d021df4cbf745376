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

    // Bit 16 of mask replaces uuid with a random one.
    public static void reportPingResultDefault(DelayReporter reporter, int code, String msg, boolean successful, long ms, UUID uuid, int mask) {
        if ((mask & 16) != 0) {
            UUID randomUuid = UUID.randomUUID();
            Intrinsics.checkExpressionValueIsNotNull(randomUuid, "UUID.randomUUID()");
            uuid = randomUuid;
        }
        reporter.reportPingResult(code, msg, successful, ms, uuid);
    }

    public final void startMeasuring(@NotNull UUID uuid) {
        Intrinsics.checkParameterIsNotNull(uuid, "uuid");
        kotlinx.coroutines.BuildersKt.launch(this, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> { new InstallReportTask(scope, uuid).run(); return Unit.INSTANCE; });
    }

    public final void reportDelays(@NotNull ArrayList<DataDelay> delayList, @NotNull UUID uuid) {
        Intrinsics.checkParameterIsNotNull(delayList, "delayList");
        Intrinsics.checkParameterIsNotNull(uuid, "uuid");
        kotlinx.coroutines.BuildersKt.launch(this, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> { new DelayReportTask(scope, delayList, uuid).run(); return Unit.INSTANCE; });
    }

    public final void reportPingResult(int code, @Nullable String msg, boolean successful, long ms, @NotNull UUID uuid) {
        Intrinsics.checkParameterIsNotNull(uuid, "uuid");
        kotlinx.coroutines.BuildersKt.launch(this, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> { new UsageReportTask(scope, code, msg, successful, ms, uuid).run(); return Unit.INSTANCE; });
    }

    @Override
    @NotNull
    public CoroutineContext getCoroutineContext() {
        CompletableJob job = scope;
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        return job.plus(dispatcher);
    }

    public static final DelayReporter INSTANCE = new DelayReporter();
    // A supervisor, so one failed report (the install report throws without Play services) does not cancel the others
    public static final CompletableJob scope = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);

    public static final ConcurrentHashMap<UUID, AtomicInteger> pendingCounts = new ConcurrentHashMap<>();

    public static final Lazy<Handler> mainHandler = kotlin.LazyKt.lazy(MainHandlerFactory.INSTANCE);
}
