/*
 * Runnable that captures a flag and a count at construction; run() passes them to the listener of
 * the target's owner, so the call can be posted for later.
 */
package app.account.sync;

public final class DeferredInvoke implements Runnable {
    public final MainThreadInvoker target;
    public final boolean flag;
    public final int count;

    @Override
    public final void run() {
        target.owner.listener.invoke(flag, count);
    }

    public DeferredInvoke(MainThreadInvoker targetIn, boolean flagIn, int countIn) {
        this.target = targetIn;
        this.flag = flagIn;
        this.count = countIn;
    }
}
