/*
 * Starts a batch of ping actions over a list in a global coroutine and picks one of two paths by a
 * config flag read once at class load. In test mode a PingBatcher does the work. Otherwise a
 * PingAllJob runs with a result list, shared atomic counters and a ResultNotifier given onComplete
 * and the list size.
 */
package app.net.ping;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.config2.MainConfig;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

public final class BatchRunner {
    public static long lastStartTime;
    public static final BatchRunner instance;
    public static final boolean testMode;

    static {
        instance = new BatchRunner();
        // Defaults to true when "test_m" is unset, and stays fixed for the life of the class.
        testMode = MainConfig.getInstance().getBoolean("test_m", true);
    }

    // Bits 2, 4 and 8 of mask replace count, timeout and onComplete with their defaults.
    public static void runBatch(BatchRunner runner, List list, int count, int timeout, Function1 onComplete, Function1 action, int mask) {
        // Example: mask 6 sets count and timeout to 1 but keeps onComplete; mask 8 alone sets
        // onComplete to null.
        if ((mask & 2) != 0) {
            count = 1;
        }

        if ((mask & 4) != 0) {
            timeout = 1;
        }

        if ((mask & 8) != 0) {
            onComplete = null;
        }

        Intrinsics.checkNotNullParameter(list, "waitList");
        Intrinsics.checkNotNullParameter(action, "action");
        lastStartTime = System.currentTimeMillis();
        if (testMode) {
            PingBatcher batcher = new PingBatcher(count, timeout, onComplete, list, action);
            // Launched in GlobalScope, so no caller's lifetime bounds the batch, and runBatch
            // returns before any ping runs.
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, batcher::run);
        }
        else {
            System.currentTimeMillis();
            ArrayList resultList = new ArrayList();
            int total = list.size();
            AtomicInteger current = new AtomicInteger(0);
            AtomicInteger completed = new AtomicInteger(0);
            SignalToken token = new SignalToken();
            ResultNotifier notifier = new ResultNotifier(onComplete, current, total, completed);
            PingAllJob job = new PingAllJob(list, resultList, count, timeout, notifier, token, action);
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> job.run(continuation));
        }
    }
}
