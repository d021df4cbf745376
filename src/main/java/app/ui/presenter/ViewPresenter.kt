/*
 * Acts as the base presenter that holds a nullable view of type V and provides empty lifecycle and
 * permission callbacks for subclasses to override. Its main work is runBlockingOnMain. On the main
 * thread, that method runs an action against the view directly. From any other thread, it posts
 * the action through handler and blocks the caller on a semaphore until the posted block finishes,
 * then returns the action's result. If the view is null, the action is skipped and the method
 * returns null.
 */
package app.ui.presenter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Bundle
import app.common.lib.mvp.view.BaseView
import app.permission.request.PermissionCallbacks
import com.gallarel.framework.ui.permission.PermissionSettingsDialog
import java.util.concurrent.Semaphore

/**
 * 基于View的Presenter
 *
 */
abstract class ViewPresenter<V : BaseView>(viewCallback: V) : PermissionCallbacks {

    @JvmField
    var view: V? = viewCallback
    private var handler: MainHandler? = MainHandler(::handleMessage)

    init {
        ::onReceive
    }

    private fun handleMessage(msg: Message) {}

    open fun onReceive(context: Context, intent: Intent){}

    open fun onCreate(savedInstanceState: Bundle?) {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onStop() {}

    /**
     * Stops the presenter's work; called when its activity is destroyed, before onDestroy.
     */
    open fun stop() {}

    open fun onDestroy() {}

    /**
     * Runs [action] with the view on the main thread, as runBlockingOnMain does.
     */
    fun runOnView(action: ActionWithViewCallback<V>) {
        runBlockingOnMain<Any?>(action)
    }

    /**
     * 阻塞性地在主线程上运行代码
     */
    fun <T> runBlockingOnMain(action: ActionWithViewCallback<V>): T? = view?.let { view ->
        when {
            // The action runs inline when the caller already owns the main looper, because waiting
            // here for a posted action would block the very thread that has to run it.
            Looper.myLooper() == Looper.getMainLooper() -> {
                // 在主线程上，直接执行
		return@let action(view) as T
            }
            else -> {
                // 在子线程上，post到主线程上执行
		var result: Any? = null
                // The semaphore starts with one permit and takes it at once, leaving zero. The
                // second acquire below therefore waits until the posted block releases it.
                Semaphore(1).apply { tryCatchIgnore { acquire() } }.let { semaphore ->
                    val actionPoster: Handler.() -> Unit = {
                        post {
                            try {
                                // The finally releases the semaphore even if the action throws, so
                                // the waiting caller wakes up. In that case, result stays null.
                                result = action(view)
                            } finally {
                                semaphore.release()
                            }
                        }
                    }
                    handler?.let { h ->
                        actionPoster(h)
                    }
                    // This blocks the calling thread until the posted action's finally releases
                    // the permit.
                    tryCatchIgnore { semaphore.acquire() }
                    semaphore.release()
                }
                // This is an unchecked cast of whatever the action returned. It is null if the
                // action threw or returned nothing.
                return@let result as T
            }
        }
    }

    /**
     * 当用户拒绝权限申请后，需要调起设置界面时会调用此方法
     * @param permissions 权限列表
     * @param build 弹窗设置
     */
    override fun onSettingsDialog(permissions: MutableList<String>, build: PermissionSettingsDialog.Builder) {

    }

    /**
     * The default does nothing, so subclasses override it to act on granted permissions.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }
}
