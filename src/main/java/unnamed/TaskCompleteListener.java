/*
 * Turns a Play services Task completion into a Kotlin Boolean callback: both modes pass
 * task.isSuccessful() to the stored callback.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.jetbrains.annotations.NotNull;

public final class TaskCompleteListener<TResult> implements OnCompleteListener<Void> {
    public final int mode;
    /**
     * May be null; then the completion is ignored, though the task is still checked for null
     * first.
     */
    public final Object callback;

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(@NotNull Task<Void> task) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkParameterIsNotNull(task, "task");
                Function1 callback = (Function1) this.callback;
                if (callback != null) {
                    // isSuccessful() is false for both a failed and a cancelled task, so the
                    // callback cannot tell those two apart.
                    callback.invoke(Boolean.valueOf(task.isSuccessful()));
                    return;
                }
                return;
            case 1:
                Intrinsics.checkParameterIsNotNull(task, "task");
                Function1 resultCallback = (Function1) this.callback;
                if (resultCallback != null) {
                    resultCallback.invoke(Boolean.valueOf(task.isSuccessful()));
                    return;
                }
                return;
            default:
                // Any other mode throws NullPointerException.
                throw null;
        }
    }

    public TaskCompleteListener(int mode, Object callback) {
        this.mode = mode;
        this.callback = callback;
    }
}
