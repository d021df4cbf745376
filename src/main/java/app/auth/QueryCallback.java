/*
 * Handles a finished Firestore query by passing the first document's "values" field to the
 * holder's callback as a String. The callback gets null when the query failed, when it returned no
 * documents, or when that field is absent.
 */
package app.auth;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class QueryCallback<TResult> implements OnCompleteListener<QuerySnapshot> {
  public final CallbackHolder holder;

  public QueryCallback(CallbackHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void onComplete(@NotNull Task<QuerySnapshot> task) {
    if (!task.isSuccessful()) {
      holder.callback.invoke(null);
      return;
    }

    final QuerySnapshot result = task.getResult();
    final List<DocumentSnapshot> documents = result != null ? result.getDocuments() : null;

    if (documents == null || documents.size() < 1) {
      holder.callback.invoke(null);
      return;
    }

    // Only the first document is read, and any others in the result are ignored.
    DocumentSnapshot doc = documents.get(0);
    final Object value = doc.get(FieldPath.of("values"), DocumentSnapshot.ServerTimestampBehavior.DEFAULT);

    if (value == null) {
      holder.callback.invoke(null);
      return;
   }

    // A non-null value that is not a String matches no branch, so the callback is not invoked at
    // all in that case.
    if (value instanceof String) {
      holder.callback.invoke(value);
    }
  }
}
