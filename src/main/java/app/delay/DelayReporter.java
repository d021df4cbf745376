package app.delay;

import com.ixdevo.vpn.bridge.DataDelay;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import v0.Lazy;
import v0.k.CoroutineContext;
import v0.n.b.Intrinsics;

import app.util.CoroutineUtils;
import w0.a.CompletableJob;
import w0.a.CoroutineDispatcher;
import w0.a.CoroutineScope;
import w0.a.Dispatchers;
import w0.a.v1;

public final class DelayReporter implements CoroutineScope {

    // Bit 16 of mask replaces uuid with a random one.
    public static void reportPingResultDefault(DelayReporter reporter, int code, String msg, boolean successful, long ms, UUID uuid, int mask) {
        if ((mask & 16) != 0) {
            UUID randomUuid = UUID.randomUUID();
            Intrinsics.b(randomUuid, "UUID.randomUUID()");
            uuid = randomUuid;
        }
        reporter.reportPingResult(code, msg, successful, ms, uuid);
    }

    public final void startMeasuring(@NotNull UUID uuid) {
        Intrinsics.f(uuid, "uuid");
        CoroutineUtils.launch(this, null, null, new InstallReportTask(uuid, null), 3, null);
    }

    public final void reportDelays(@NotNull ArrayList<DataDelay> delayList, @NotNull UUID uuid) {
        Intrinsics.f(delayList, "delayList");
        Intrinsics.f(uuid, "uuid");
        CoroutineUtils.launch(this, null, null, new DelayReportTask(delayList, uuid, null), 3, null);
    }

    public final void reportPingResult(int code, @Nullable String msg, boolean successful, long ms, @NotNull UUID uuid) {
        Intrinsics.f(uuid, "uuid");
        CoroutineUtils.launch(this, null, null, new UsageReportTask(code, msg, successful, ms, uuid, null), 3, null);
    }

    @Override
    @NotNull
    public CoroutineContext getCoroutineContext() {
        CompletableJob job = scope;
        CoroutineDispatcher dispatcher = Dispatchers.c;
        return v0.k.f.d((v1) job, dispatcher);
    }

    public static final DelayReporter INSTANCE = new DelayReporter();
    public static final CompletableJob scope = CoroutineUtils.newJob(null, 1);

    public static final ConcurrentHashMap<UUID, AtomicInteger> pendingCounts = new ConcurrentHashMap<>();

    public static final Lazy mainHandler = CoroutineUtils.lazy(MainHandlerFactory.instance);
}
