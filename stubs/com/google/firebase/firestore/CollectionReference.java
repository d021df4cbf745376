// Stand-in for Firestore's collection reference (com.google.firebase.firestore.CollectionReference).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Completes at once with an empty snapshot. */
    public Task<QuerySnapshot> get() {
        // The library reads the collection's documents from the server or its cache.
        return Tasks.forResult(new QuerySnapshot(Collections.<DocumentSnapshot>emptyList()));
    }
}
