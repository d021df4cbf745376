// Stand-in for Firestore's document (com.google.firebase.firestore.DocumentSnapshot): a plain map
// of field values.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    public enum ServerTimestampBehavior { DEFAULT }

    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public Object get(FieldPath fieldPath, ServerTimestampBehavior behavior) {
        // Uses the dotted path as one flat key; Firestore follows nested maps.
        return data.get(fieldPath.toString());
    }
}
