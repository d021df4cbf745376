/*
 * Turns the outcome of a Firebase sign-in task into one Boolean for a Kotlin callback: TRUE when
 * the task succeeded, FALSE when it failed or was cancelled.
 */
package app.auth;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class SignInCallback<TResult> implements OnCompleteListener<AuthResult> {
  public final Function1 callback;

  public SignInCallback(Function1 callback) {
    this.callback = callback;
  }

  @Override
  public final void onComplete(@NotNull Task<AuthResult> task) {
    if (task.isSuccessful()) {
      callback.invoke(Boolean.TRUE);
   } else {
     callback.invoke(Boolean.FALSE);
   }
  }
}
