package app.net.ping;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.vpn.core.api.config.MainConfig;
import app.util.CoroutineUtils;
import v0.n.a.Function1;
import v0.n.b.Intrinsics;
import w0.a.GlobalScope;

public final class BatchRunner {
    public static long lastStartTime;
    public static final BatchRunner instance;
    public static final boolean testMode;

    static {
        instance = new BatchRunner();
        testMode = MainConfig.getInstance().getBoolean("test_m", true);
    }

    // Bits 2, 4 and 8 of mask replace batchSize, concurrency and onComplete with their defaults.
    public static void runBatch(BatchRunner runner, List list, int batchSize, int concurrency, Function1 onComplete, Function1 action, int mask) {
        if ((mask & 2) != 0) {
            batchSize = 1;
        }

        if ((mask & 4) != 0) {
            concurrency = 1;
        }

        if ((mask & 8) != 0) {
            onComplete = null;
        }

        Intrinsics.f(list, "waitList");
        Intrinsics.f(action, "action");
        lastStartTime = System.currentTimeMillis();
        if (testMode) {
            CoroutineUtils.launch(GlobalScope.f, null, null, new PingBatcher(batchSize, concurrency, onComplete, list, action, null), 3, null);
        }
        else {
            System.currentTimeMillis();
            List resultList = new ArrayList();
            int total = list.size();
            AtomicInteger current = new AtomicInteger(0);
            AtomicInteger completed = new AtomicInteger(0);
            SignalToken token = new SignalToken();
            ResultNotifier notifier = new ResultNotifier(onComplete, current, total, completed);
            CoroutineUtils.launch(GlobalScope.f, null, null, new PingAllJob(list, resultList, batchSize, concurrency, notifier, token, action, null), 3, null);
        }
    }
}
