// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): topic
// subscriptions are kept in memory and complete at once.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    public final Set<String> topics = new CopyOnWriteArraySet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Any name is accepted; the library rejects names outside its allowed topic pattern.
        topics.add(topic);
        return Tasks.forResult(null);
    }
}
