// Stand-in for Cloud Firestore (com.google.firebase.firestore.FirebaseFirestore): holds no data,
// so every query answers with no documents.
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
