package app.tracker.binder;

/**
 * Wraps an action so it can be posted to a Handler, as binderDied does.
 */
public final class InvokeRunnable implements Runnable {
    public final v0.n.a.a action;

    public InvokeRunnable(v0.n.a.a action2) {
        this.action = action2;
    }

    @Override
    public final void run() {
        v0.n.b.g.b(this.action.invoke(), "invoke(...)");
    }
}
