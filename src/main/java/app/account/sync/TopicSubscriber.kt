/*
 * Subscribes asynchronously. The listener passes only the task's success flag, with this
 * subscriber, to BooleanCallback, so a failure arrives as false.
 */
package app.account.sync

import com.google.firebase.messaging.FirebaseMessaging
import unnamed.BooleanCallback

/**
 * Subscribes to a push topic; once it succeeds BooleanCallback (id 0) stores the topic as "ftus".
 */
class TopicSubscriber(val topic: String) {

    fun subscribeTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
            .addOnCompleteListener { task -> BooleanCallback(0, this).invoke(task.isSuccessful) }
    }
}
