// Stand-in for Firestore's field path (com.google.firebase.firestore.FieldPath).
package com.google.firebase.firestore;

public final class FieldPath {
    private final String path;

    private FieldPath(String path) {
        this.path = path;
    }

    public static FieldPath of(String... fieldNames) {
        // Names containing dots are not kept apart as separate segments, unlike Firestore.
        return new FieldPath(String.join(".", fieldNames));
    }

    @Override
    public String toString() {
        return path;
    }
}
