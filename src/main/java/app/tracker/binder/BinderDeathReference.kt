/*
 * A function reference whose invoke rebinds the presenter's service connection. Its name, owner
 * and signature describe ConnectionCallback.onBinderDied for Kotlin reflection.
 */
package app.tracker.binder

import app.home.ui.ConnectPresenter
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Function reference to ConnectionCallback.onBinderDied
class BinderDeathReference(connection: ConnectionCallback) : FunctionReference(0, connection), () -> Any? {
    /**
     * The bound receiver must be a ConnectPresenter or the cast throws. disconnect is called
     * before bind, and the presenter itself is passed as the bind callback along with its
     * auto-disconnect delay.
     */
    override fun invoke() {
        // Binder death handler: unbind the service and bind it again.
        val receiver = this.receiver as ConnectPresenter
        receiver.serviceConnection.disconnect(receiver.activity)
        receiver.serviceConnection.bind(receiver.activity, receiver.getAutoDisconnectDelay(), receiver)
    }

    override val name = "onBinderDied"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(ConnectionCallback::class.java)

    override fun getSignature(): String = "onBinderDied()V"
}
