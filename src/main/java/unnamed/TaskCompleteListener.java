package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.jetbrains.annotations.NotNull;

/**
 * Reports whether a Play services task succeeded. Failure and cancellation both report false. A
 * null callback means nobody is waiting, and the result is ignored.
 */
public final class TaskCompleteListener<TResult> implements OnCompleteListener<Void> {
    public final int switching_field;
    public final Object this$0;

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(@NotNull Task<Void> task) {
        switch (this.switching_field) {
            case 0:
                Intrinsics.checkParameterIsNotNull(task, "task");
                Function1 lVar = (Function1) this.this$0;
                if (lVar != null) {
                    lVar.invoke(Boolean.valueOf(task.isSuccessful()));
                    return;
                }
                return;
            case 1:
                Intrinsics.checkParameterIsNotNull(task, "task");
                Function1 lVar2 = (Function1) this.this$0;
                if (lVar2 != null) {
                    lVar2.invoke(Boolean.valueOf(task.isSuccessful()));
                    return;
                }
                return;
            default:
                throw null;
        }
    }

    public TaskCompleteListener(int i, Object obj) {
        this.switching_field = i;
        this.this$0 = obj;
    }
}
